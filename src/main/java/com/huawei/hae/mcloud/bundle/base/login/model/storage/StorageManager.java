/*
 * Process-wide singleton that caches Users by group in memory, holds the current Login and reaches
 * the stores through StorageFactory. An empty group maps to DEFAULT_GROUP in the cache and to one
 * shared default Storage; any other group gets its own group-aware store. Reads fill the cache
 * from storage on a miss. setUser and setLogin change memory only; saveUser or saveLogin must
 * follow to persist, using the store chosen by the current Login's group.
 */
package com.huawei.hae.mcloud.bundle.base.login.model.storage;

import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.Map;

public class StorageManager {

    private static final StorageManager instance = new StorageManager();
    private static final String DEFAULT_GROUP = "defaultGroup";

    private Map<String, User> users = MapUtils.newMap();
    /**
     * Its group selects the store for saveUser and saveLogin; null means the default store.
     */
    private Login login;

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return instance;
    }

    /**
     * 获取用户信息
     * @param group 分组，为空时使用默认分组
     */
    public User getUser(String group) {
        User user;
        if (StringUtils.isEmpty(group)) {
            //group 为空是默认分组
            user = users.get(DEFAULT_GROUP);
        } else {
            //group 不为空是多账号分组
            user = users.get(group);
        }
        // Only a non-null stored user is cached, so a group with no saved user is read from
        // storage again on every call.
        if (user == null) {
            user = StorageFactory.createStorage(group).getUser();
            if (user != null) {
                //保存在缓存
                if (StringUtils.isEmpty(group)) {
                    users.put(DEFAULT_GROUP, user);
                } else {
                    users.put(group, user);
                }

            }
        }
        return user;
    }

    public void setUser(User user,String group) {
        if(StringUtils.isEmpty(group)){
            group = DEFAULT_GROUP;
        }
        users.put(group, user);
    }


    /**
     * The cache is read under DEFAULT_GROUP when the login has no group, while the raw group goes
     * to the factory, where empty also selects the default store. A group with nothing cached
     * passes a null user to the store.
     */
    public void saveUser() {
        String group = getStorageGroup();
        if (StringUtils.isEmpty(group)) {
            group = DEFAULT_GROUP;
        }
        //从缓存读取
        User user = users.get(group);
        //保存用户信息到本地
        StorageFactory.createStorage(getStorageGroup()).saveUser(user);
    }

    /**
     * 清除用户信息
     * @param group 分组，为空时使用默认分组
     */
    public void clear(String group) {
        if (StringUtils.isEmpty(group)) {
            //group 为空是默认分组
            users.remove(DEFAULT_GROUP);
        } else {
            //group 不为空是多账号分组
            users.remove(group);
        }
        // Clearing any group also drops the current Login, so later saves go to the default store
        // until setLogin is called again.
        login = null;
        StorageFactory.createStorage(group).clear();
    }

    /**
     * 获取<code>Login</code>实例
     * @param group 分组，为空时使用默认分组
     */
    public Login getLogin(String group) {
        // Reads from the store, not from the in-memory Login set by setLogin.
        return StorageFactory.createStorage(group).getLogin();
    }

    /**
     * 设置<code>Login</code>实例
     */
    public void setLogin(Login login) {
        this.login = login;
    }

    /**
     * 保存本地授权登陆信息
     * @param dynamicPubKey 动态公钥
     */
    public void saveLogin(String dynamicPubKey) {
        StorageFactory.createStorage(getStorageGroup()).saveLogin(login, dynamicPubKey);
    }


    private String getStorageGroup() {
        return login == null ? null : login.getGroup();
    }

    /**
     * Creates each Storage once and reuses it: the default store is keyed by DEFAULT_STORAGE, all
     * others by group name.
     */
    static class StorageFactory {

        private static Map<String, Storage> storages = MapUtils.newMap();

        private static final String DEFAULT_STORAGE = "default";

        static Storage createStorage(String group) {

            Storage storage;

            if (StringUtils.isEmpty(group)) {
                storage = storages.get(DEFAULT_STORAGE);
                if (storage == null) {
                    // The CPU check runs only once, because its result is cached under the default
                    // key.
                    if (AppUtils.isArmCPU()) {
                        storage = getStorageForArmCPU();
                    } else {
                        storage = new X86Storage();
                        MLog.p("Login", "use X86Storage");
                    }
                    storages.put(DEFAULT_STORAGE, storage);
                }
            } else {
                storage = storages.get(group);
                if (storage == null) {
                    storage = new X86StorageSupportGroup(group);
                    storages.put(group, storage);
                    MLog.p("Login", "use X86StorageSupportGroup");
                }
            }
            return storage;
        }

        private static Storage getStorageForArmCPU() {
            Storage storage;
            try {
                // Any exception, including a missing class or one that is not a Storage, falls
                // back to X86Storage.
                Class<?> storageClass = Class.forName("com.huawei.hae.lark.mdm.ArmStorage");
                storage = (Storage) storageClass.newInstance();
                MLog.p("Login", "use ArmStorage");
            } catch (Exception e) {
                //发生异常使用X86Storage
                MLog.p("Login", "you does not compile lark-mdm.jar");
                storage = new X86Storage();
                MLog.p("Login", "use X86Storage");
            }
            return storage;
        }
    }
}
