/*
 * ORMLite entity for rows of the tb_ad table, describing a start-up advertisement with an image,
 * title, rank, type, jump link, end value and flag. Extending BaseDaoEnabled lets an instance
 * create, update or delete itself once a DAO has been set on it. Every column except the generated
 * id is stored as a String, so callers must parse values such as end or rank themselves.
 */
package com.lanrivel.watchbar.phone.common.startAd.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_ad")
public class StartAd extends BaseDaoEnabled<StartAd, Integer> {
    /**
     * With generatedId the database assigns the key on insert, and ORMLite writes it back into
     * this field.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "android_img")
    private String android_img;
    @DatabaseField(columnName = "end")
    private String end;
    @DatabaseField(columnName = "rank")
    private String rank;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "type_id")
    private String type_id;
    @DatabaseField(columnName = "jump_url")
    private String jump_url;
    @DatabaseField(columnName = "flag")
    private String flag;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows, filling the
     * fields afterwards.
     */
    public StartAd() {

    }

    /**
     * Sets all eight columns in the order the fields are declared, including the id.
     */
    public StartAd(int id, String android_img, String end, String rank, String title, String type_id, String jump_url, String flag) {
        this.id = id;
        this.android_img = android_img;
        this.end = end;
        this.rank = rank;
        this.title = title;
        this.type_id = type_id;
        this.jump_url = jump_url;
        this.flag = flag;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessor names use camel case while fields and columns keep underscores; the columnName
     * values in the annotations, not these methods, define the stored schema.
     */
    public String getAndroidImg() {
        return android_img;
    }

    public void setAndroidImg(String android_img) {
        this.android_img = android_img;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeId() {
        return type_id;
    }

    public void setTypeId(String type_id) {
        this.type_id = type_id;
    }

    public String getJumpUrl() {
        return jump_url;
    }

    public void setJumpUrl(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Prints every field under the camel-case names used by the accessors, which differ from
        // the column names.
        return "StartAd{" +
                "id=" + id +
                ", androidImg='" + android_img + '\'' +
                ", end='" + end + '\'' +
                ", rank='" + rank + '\'' +
                ", title='" + title + '\'' +
                ", typeId='" + type_id + '\'' +
                ", jumpUrl='" + jump_url + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
