/*
 * Lists the provider tables with their UriMatcher code and base path. Each entry passes false for
 * singleRecord, so contentType always gets the cursor directory prefix; for example, tbl_re_edit
 * becomes the directory base type followed by /tbl_re_edit.
 */
package unnamed;

public enum ProviderTable {

    /*Setting the table name and id's*/
    PURCHASE_ITEM(2, "tbl_purchase_items", false),
    PURCHASE_THEME(3, "tbl_purchase_theme", false),
    SAMPLE(4, "Tbl_sample_master", false),
    SYNC(5, "sync_history", false),
    RE_EDIT(6, "tbl_re_edit", false),
    ADVERTISE(7, "tbl_advertise_master", false),
    CONVERT(8, "convert_video_table", false),
    CONVERT_AUDIO(9, "convert_audio_table", false),
    AUDIO_DOWNLOAD(10, "AUDIO_TABLE", false);


    public String contentType;
    public int uriCode;
    public String uriBasePath;

    ProviderTable(int uriCode, String contentPath, Boolean singleRecord) {
        this.uriCode = uriCode;
        this.uriBasePath = contentPath;
        this.contentType  = singleRecord ? ContentProviderUtils.cursorItemType(contentPath) : ContentProviderUtils.cursorDirType(contentPath);
    }

    
}
