// Stand-in for the Umeng share SDK's UMediaObject: anything shared besides the text.
package com.umeng.socialize.media;

public interface UMediaObject {
}
