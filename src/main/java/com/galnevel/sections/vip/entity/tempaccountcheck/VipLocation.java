package com.galnevel.sections.vip.entity.tempaccountcheck;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * An outlet where the VIP membership is valid, as read by Gson. Only its presence in the
 * member's location map is checked.
 */
public class VipLocation extends BaseDataModel {
}
