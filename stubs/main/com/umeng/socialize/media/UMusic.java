// Stand-in for the Umeng share SDK's UMusic (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
}
