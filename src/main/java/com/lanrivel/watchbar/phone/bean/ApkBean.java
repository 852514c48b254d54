/*
 * Gson target of the version answer. The new version is reached through getData().getAppversion(),
 * and either step is null when the JSON lacks that object, so check both before reading any field.
 */
package com.lanrivel.watchbar.phone.bean;

/**
 * Answer of updateAPK / updateVersion: {"data":{"appversion":{"versioncode":"5", ...}}}.
 */
public class ApkBean extends TextBean {
    private Apkmsg data;

    public Apkmsg getData() {
        return data;
    }

    public static class Apkmsg {
        private Appversion appversion;

        public Appversion getAppversion() {
            return appversion;
        }

        public static class Appversion {
            /**
             * The version code is kept as text. Comparing it with an installed int code needs
             * Integer.parseInt, which throws NumberFormatException on a value such as "" or "5a".
             */
            private String versioncode;//版本号
            private String versionname;//版本名
            private String cosUrl;//apk下载地址
            private String wanxiangUrl;//图片地址
            private String appInfoName;//应用名
            private String modifyDate;//更新日期
            private String info;//更新说明

            public String getVersioncode() {
                return versioncode;
            }

            public String getVersionname() {
                return versionname;
            }

            public String getCosUrl() {
                return cosUrl;
            }

            public String getWanxiangUrl() {
                return wanxiangUrl;
            }

            public String getAppInfoName() {
                return appInfoName;
            }

            public String getModifyDate() {
                return modifyDate;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
