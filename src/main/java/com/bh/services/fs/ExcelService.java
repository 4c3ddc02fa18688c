/*
 * Writes a page's comments to a named file, with a Google Cloud variant.
 */
package com.bh.services.fs;

public interface ExcelService {
    void createCommentsFile(String pageId, String fileName);
    void createCommentsFileGoogleCloud(String pageId, String fileName);
}
