/*
 * Carries one payload that Gson builds from JSON: each private field is bound by @SerializedName
 * to a snake_case key, and @Expose keeps it included when Gson is set to handle only exposed
 * fields. Callers read or replace values through the getter and setter pairs, and toString renders
 * most of the state as one line.
 */
package com.galnevel.datamodel.entities.cricket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {



        /**
         * The numeric fields are boxed Integer, so a key missing from the JSON leaves them null,
         * and unboxing such a getter result into an int throws NullPointerException.
         */
        @SerializedName("result_remaining_duration")
        @Expose
        private Integer resultRemainingDuration;

        @SerializedName("winner_reward_label")
        @Expose
        private String winnerRewardLabel;

        @SerializedName("max_reward_selection")
        @Expose
        private Integer maxRewardSelection;

        @SerializedName("competition_duration")
        @Expose
        private Integer competitionDuration;

        @SerializedName("winner_reward_id")
        @Expose
        private Integer winnerRewardId;

        @SerializedName("response_state")
        @Expose
        private String responseState;

        /**
         * Starts null, the same as the default, and stays null when the JSON has no rewards key,
         * so getRewards can return null and callers must check before iterating.
         */
        @SerializedName("rewards")
        @Expose
        private List<Reward> rewards = null;

        public Integer getResultRemainingDuration() {
                return resultRemainingDuration;
        }

        public void setResultRemainingDuration(Integer resultRemainingDuration) {
                this.resultRemainingDuration = resultRemainingDuration;
        }

        public String getWinnerRewardLabel() {
                return winnerRewardLabel;
        }

        public void setWinnerRewardLabel(String winnerRewardLabel) {
                this.winnerRewardLabel = winnerRewardLabel;
        }

        public Integer getMaxRewardSelection() {
                return maxRewardSelection;
        }

        public void setMaxRewardSelection(Integer maxRewardSelection) {
                this.maxRewardSelection = maxRewardSelection;
        }

        public Integer getCompetitionDuration() {
                return competitionDuration;
        }

        public void setCompetitionDuration(Integer competitionDuration) {
                this.competitionDuration = competitionDuration;
        }

        public Integer getWinnerRewardId() {
                return winnerRewardId;
        }

        public void setWinnerRewardId(Integer winnerRewardId) {
                this.winnerRewardId = winnerRewardId;
        }

        public String getResponseState() {
                return responseState;
        }

        public void setResponseState(String responseState) {
                this.responseState = responseState;
        }

        public List<Reward> getRewards() {
                return rewards;
        }

        /**
         * Keeps the caller's list reference as it is, so later changes made to that list through
         * either reference are seen by both.
         */
        public void setRewards(List<Reward> rewards) {
                this.rewards = rewards;
        }

        @Override
        public String toString() {
                // Prints the six scalar fields but not rewards; String fields are wrapped in
                // single quotes, so a null label prints as winnerRewardLabel='null', while a null
                // Integer prints as plain null.
                return "Data{" +
                        "resultRemainingDuration=" + resultRemainingDuration +
                        ", winnerRewardLabel='" + winnerRewardLabel + '\'' +
                        ", maxRewardSelection=" + maxRewardSelection +
                        ", competitionDuration=" + competitionDuration +
                        ", winnerRewardId=" + winnerRewardId +
                        ", responseState='" + responseState + '\'' +
                        '}';
        }
}
