// Stand-in for the Umeng share SDK's UMVideo (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
}
