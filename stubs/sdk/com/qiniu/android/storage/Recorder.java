// Stand-in for the Qiniu storage SDK: the resumable-upload progress store (unused: uploads are local).
package com.qiniu.android.storage;

public interface Recorder {
}
