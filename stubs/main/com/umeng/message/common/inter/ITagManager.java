// Stand-in for the Umeng push SDK's ITagManager (com.umeng.message): the served package needs
// native libraries and Umeng's servers.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status = "ok";

        @Override
        public String toString() {
            return "status:" + status;
        }
    }
}
