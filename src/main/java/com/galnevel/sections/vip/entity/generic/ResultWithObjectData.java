package com.galnevel.sections.vip.entity.generic;

/**
 * The "result" of a VIP response whose data is an object: status, message and data as read by
 * core.api.ResultWithObjectData, under this package's name.
 */
public class ResultWithObjectData extends com.galnevel.core.api.ResultWithObjectData {
}
