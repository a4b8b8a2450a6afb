// Stand-in for the Qiniu storage SDK: upload settings (chunks, timeouts, zone), all unused locally.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public class Configuration {

    /**
     * Setters here ignore their arguments, unlike Qiniu's builder, which keeps each setting.
     */
    public static class Builder {

        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int timeout) {
            return this;
        }

        public Builder responseTimeout(int timeout) {
            return this;
        }

        public Builder recorder(Recorder recorder) {
            return this;
        }

        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
