// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which is not served from a
// Maven registry. The project only subclasses this (MyCacheStuffer) and overrides nothing; no danmaku
// view in the project draws with it.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer {
    public SpannedCacheStuffer() {
    }
}
