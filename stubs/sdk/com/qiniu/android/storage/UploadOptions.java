// Stand-in for the Qiniu storage SDK: per-upload options (callers pass none).
package com.qiniu.android.storage;

public class UploadOptions {
}
