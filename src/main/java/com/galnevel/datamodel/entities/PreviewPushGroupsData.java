package com.galnevel.datamodel.entities;

/**
 * A fan group that the previewer can send a push message to: its id and name. It holds the same
 * pair as an app tab record.
 */
public class PreviewPushGroupsData extends PreviewPushAppTabDataRecords {
}
