// Stand-in for the Umeng share SDK's ShareBoardConfig (com.umeng.socialize), which no registry
// serves. The stand-in board has no cancel button, the only setting the app asks for.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        return this;
    }
}
