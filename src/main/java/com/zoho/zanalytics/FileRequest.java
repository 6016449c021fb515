/*
 * Pairs a file name, taken from the deleteFilePrefix argument, with its data.
 */
package com.zoho.zanalytics;

class FileRequest {
    String fileName;
    String data;
    FileRequest(String deleteFilePrefix,String data){
        this.fileName  = deleteFilePrefix;
        this.data = data;
    }
}
