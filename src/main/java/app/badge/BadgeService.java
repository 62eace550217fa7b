/*
 * The badge contract: a cached read that may be null, and a fetch that fills that cache. BadgeInfo
 * is the id-and-count pair both carry.
 */
package app.badge;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 工作台角标服务（路由服务别名 /workbench/badgeService）：各工作台应用的角标数。
 */
public interface BadgeService {
    /**
     * 已缓存的角标，尚未取过时为 null
     */
    List<BadgeInfo> getCachedBadges();

    /**
     * 从服务端取角标并缓存
     */
    Flowable<List<BadgeInfo>> fetchBadges();

    class BadgeInfo {
        /**
         * 工作台应用（菜单）id
         */
        public String id;
        /**
         * The badge number, 0 when unset.
         */
        public int count;

        public BadgeInfo() {
        }

        public BadgeInfo(String id, int count) {
            this.id = id;
            this.count = count;
        }

        public String getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }
}
