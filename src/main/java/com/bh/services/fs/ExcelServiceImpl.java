/*
 * Implements the comments-file operations with empty bodies, so both calls return without doing
 * anything.
 */
package com.bh.services.fs;

public class ExcelServiceImpl implements ExcelService {
    @Override
    public void createCommentsFile(String pageId, String fileName){
    }

    @Override
    public void createCommentsFileGoogleCloud(String pageId, String fileName) {
    }
}
