// Stand-in for the LikeButton library's listener (com.github.jd-alexander:LikeButton is not
// served by any registry).
package com.like;

/**
 * Hears the user like or unlike with a {@link LikeButton}.
 */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
