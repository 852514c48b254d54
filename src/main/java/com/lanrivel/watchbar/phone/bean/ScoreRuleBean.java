package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.getScoreRule.
 */
public class ScoreRuleBean extends TextBean {
}
