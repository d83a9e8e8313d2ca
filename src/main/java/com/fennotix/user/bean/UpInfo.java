package com.fennotix.user.bean;

/**
 * 版本更新信息（检查更新接口的 data）
 */
public class UpInfo {
}
