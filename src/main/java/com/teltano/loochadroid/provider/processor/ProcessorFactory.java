/*
 * Resolves a requested interface to one shared instance of its implementation, creating it by
 * reflection the first time. A static table maps interface names to implementation class names and
 * is filled once when the class loads. getProcessor looks the requested type up there, falls back
 * to the type's own name, and caches the created object under a lock, keyed by the implementation
 * name. The get, getInstance, getModel, getApi and getService methods are aliases that all reach
 * the same cache.
 */
package com.teltano.loochadroid.provider.processor;

import java.util.HashMap;

/**
 * Hands out one shared processor per service interface. Each interface is mapped to the class
 * that implements it; a class asked for that has no mapping is created itself. Implementations
 * are created on first use, by name, so that asking for one processor loads no other.
 */
public class ProcessorFactory {

    /**
     * Package prefixes joined to simple names to form the fully qualified names used as keys and
     * passed to Class.forName. A wrong prefix shows up only when that processor is first
     * requested.
     */
    private static final String CHATROOM = "com.teltano.loochadroid.campuscloud.mvp.chatroom.";
    private static final String MODEL = "com.teltano.loochadroid.campuscloud.mvp.model.";
    private static final String PROCESSOR = "com.teltano.loochadroid.provider.processor.";
    private static final String FRIEND = "com.teltano.loochadroid.provider.processor.friend.";

    /**
     * Maps interface name to implementation name. It is written only by the static block, so later
     * reads need no lock.
     */
    private static final HashMap<String, String> implementations = new HashMap<String, String>();
    /**
     * Keyed by implementation name, not interface. VisitorService and UserListService both resolve
     * to VisitorProcessor, so whichever is asked for first creates the object and the other gets
     * it back. ShareService and SpaceMessageProcessor2 likewise share SpaceMessageRepository.
     */
    private static final HashMap<String, Object> processors = new HashMap<String, Object>();

    static {
        // Every entry is a name string, so none of these classes is loaded here. A key registered
        // twice keeps the later implementation.
        register(MODEL + "GroupDataSource", CHATROOM + "GroupProcessor");
        register(MODEL + "WalletApi", CHATROOM + "WalletApiImpl");
        register(MODEL + "RecommendStudentProcessor", CHATROOM + "StudentProcessor");
        register(MODEL + "ChatRoomService", CHATROOM + "ChatRoomProcessor");
        register(MODEL + "MessageService", CHATROOM + "SpeakMessageProcessor");
        register(MODEL + "ChatMemberService", CHATROOM + "ChatRoomMemberProcessor");
        register(MODEL + "PreOrderService", CHATROOM + "CampusGiftOrderApi");
        register(MODEL + "ThemeDetailService", CHATROOM + "ThemeProcessor");
        register(MODEL + "CacheThemeService", CHATROOM + "HotThemeProcessor");
        register(MODEL + "ClassifyProcessor", CHATROOM + "SmallClassifyProcessor");
        register(MODEL + "ShareService", CHATROOM + "SpaceMessageRepository");
        register(MODEL + "ChatMessageProcessor", CHATROOM + "AnonymousChatProcessorImpl");
        register(MODEL + "BuzzingService", CHATROOM + "BuzzingProcessor");
        register(MODEL + "CommodityListRequest", CHATROOM + "CommodityProcessor");
        register(MODEL + "JudgeRemoteService", CHATROOM + "ActivityJudgeApiImpl");
        register(MODEL + "WifiRecommendService", CHATROOM + "WifiRecommendProcessor");
        register(MODEL + "AreaListRequest", CHATROOM + "SpaceAreaProcessor");
        register(MODEL + "CommunityProcessor", CHATROOM + "GroupMessageProcessor");
        register(MODEL + "GroupMemberService", CHATROOM + "GroupMemberProcessor");
        register(MODEL + "CampusGuideProcessor", CHATROOM + "WaterfallProcessor");
        register(MODEL + "SpaceMessageDao", CHATROOM + "SpeakMessageCache");
        register(MODEL + "NewsService", CHATROOM + "NewsContentsProcessor");
        register(MODEL + "ThemeCommentCursorSource", CHATROOM + "ThemeCommentStore");
        register(MODEL + "JobProcessor", CHATROOM + "TelecomAdvertApi");
        register(MODEL + "ClassifyContract", CHATROOM + "ClassifyCache");
        // These two implementations live outside the CHATROOM package and so are spelled out in
        // full.
        register(MODEL + "PhotoListRequest", "com.teltano.loochadroid.campuscloud.mvp.model.chatroom.SpacePhotoProcessor");
        register(MODEL + "SpaceListRequest", "com.teltano.loochadroid.campuscloud.mvp.model.chatroom.SpaceListProcessor");
        register(MODEL + "RecommendInfoRepository", CHATROOM + "SchoolmateRecommendInfoProcessor");
        register(MODEL + "ChatRoomMessageProcessor", "com.teltano.loochadroid.campuscloud.mvp.model.impl.ChatRoomMessageProcessor");
        register(MODEL + "PhotoService", CHATROOM + "PhotoProcessor");
        register(MODEL + "WalletService", CHATROOM + "WalletProcessor");
        register(MODEL + "AdvertService", CHATROOM + "AdvertProcessor");
        register(MODEL + "FunnyTestService", CHATROOM + "FunnyTestProcessor");
        register(MODEL + "GoodsItemSyncTarget", CHATROOM + "GoodsItemProcessor");
        register(MODEL + "VisitorService", CHATROOM + "VisitorProcessor");
        register(MODEL + "UserListService", CHATROOM + "VisitorProcessor");
        register(MODEL + "NewsSearchService", CHATROOM + "SchoolSearchProcessor");
        register(MODEL + "HomeMenuService", CHATROOM + "HomeMenuProcessor");
        register(MODEL + "SyncClassifyProcessor", CHATROOM + "LargeClassifyProcessor");
        register(MODEL + "PhotoTagService", CHATROOM + "PhotoTagProcessor");
        register(MODEL + "CreditService", CHATROOM + "CreditRelationProcessor");
        register(MODEL + "BroadbandApplyProcessor", CHATROOM + "TelecomWifiService");
        register(MODEL + "TelecomWifiApi", CHATROOM + "TelecomWifiApiImpl");
        register(MODEL + "ClassifyMessageService", CHATROOM + "ClassifyMessageProcessor");
        register(MODEL + "CacheSpeakMessageProcessor", CHATROOM + "HotSpeakMessageProcessor");
        register(MODEL + "GameRankSyncTarget", CHATROOM + "GameRankProcessor");
        register(MODEL + "ActivityCursorRepository", CHATROOM + "CampusActivityProcessor");
        register(MODEL + "FriendCircleProcessor", CHATROOM + "FriendNewsProcessor");
        register(MODEL + "SpaceGiftApi", CHATROOM + "SpaceGiftProcessor");
        register(CHATROOM + "IChatPushProcessor", CHATROOM + "ChatPushProcessor");
        register(CHATROOM + "SignatureService", CHATROOM + "SignatureProcessor");
        register(PROCESSOR + "SpaceMessageProcessor2", CHATROOM + "SpaceMessageRepository");
        register(PROCESSOR + "ChatProcessorApi", FRIEND + "GpChatProcessor");
        register(PROCESSOR + "ChatCountProcessor", FRIEND + "ChatCountProcessorImpl");
        register(PROCESSOR + "PersonalMessageProcessor", FRIEND + "PersonalMessageProcessorImpl");
        register(PROCESSOR + "UniverseDataProcessor", FRIEND + "UniverseDataDao");
        register(PROCESSOR + "CampusRemote", CHATROOM + "CampusRemoteImpl");
        register(PROCESSOR + "CachedIdProcessor", FRIEND + "VerifiedUserProcessor");
        register(PROCESSOR + "FirstSightLoverService", CHATROOM + "FirstSightLoverProcessor");
        register(PROCESSOR + "EmojiDetailHandler", FRIEND + "EmojiDetailDbProcessor");
        register(PROCESSOR + "EmojiPanelHandler", FRIEND + "EmojiPanelProcessor");
        register(PROCESSOR + "EmojiStoreHandler", FRIEND + "EmojiStoreProcessor");
        register(PROCESSOR + "EmojiHistoryHandler", FRIEND + "EmojiHistoryProcessor");
        register(PROCESSOR + "AccountProcessor", FRIEND + "AccountProcessor");
        register(PROCESSOR + "CloudApi", FRIEND + "CloudProcessor");
        register(PROCESSOR + "FriendProcessor", FRIEND + "FriendProcessor");
        register(PROCESSOR + "AdminProcessor", CHATROOM + "BonusMessageProcessor");
        register(PROCESSOR + "PageFileHandler", FRIEND + "PageFileStore");
        register(PROCESSOR + "InviteProcessor", CHATROOM + "AddressBookSyncProcessor");
        register(PROCESSOR + "CoverService", CHATROOM + "CoverProcessor");
        register(PROCESSOR + "StatProcessor", FRIEND + "FunctionStatProcessor");
        register("com.teltano.loochadroid.live.mvp.model.LiveService", "com.teltano.loochadroid.live.mvp.room.VideoRoomProcessor");
        register("com.teltano.loochadroid.live.mvp.service.LiveFansService", "com.teltano.loochadroid.live.mvp.room.LiveFansProcessor");
    }

    private static void register(String type, String implementation) {
        implementations.put(type, implementation);
    }

    /**
     * Returns the one instance for clazz. A type with no entry is instantiated itself, which works
     * only for a concrete class with an accessible no-argument constructor; an unmapped interface
     * ends in IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProcessor(Class<T> clazz) {
        String name = implementations.get(clazz.getName());
        if (name == null) {
            name = clazz.getName();
        }
        // Lookup and creation happen under one lock, so two threads asking at once never create
        // two objects. A constructor that asks the factory for another processor on the same
        // thread gets through because the lock is reentrant, while other threads wait.
        synchronized (processors) {
            // Interfaces served by the same class share its one instance.
            Object processor = processors.get(name);
            if (processor == null) {
                try {
                    // Class.newInstance runs the no-argument constructor. A missing class, an
                    // inaccessible constructor or an exception from the constructor is caught
                    // below, but an Error such as a failed static initializer passes through.
                    processor = Class.forName(name).newInstance();
                } catch (Exception e) {
                    // Nothing is cached on failure, so the next request tries to create the object
                    // again.
                    throw new IllegalArgumentException("no processor for " + clazz.getName(), e);
                }
                processors.put(name, processor);
            }
            // The cast is unchecked. If the registered class does not implement clazz, the
            // ClassCastException surfaces in the caller where the result is assigned.
            return (T) processor;
        }
    }

    /**
     * This and the next four methods only forward to getProcessor, so any of them returns the same
     * object for the same type.
     */
    public static <T> T getInstance(Class<T> clazz) {
        return getProcessor(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return getProcessor(clazz);
    }

    public static <T> T getModel(Class<T> clazz) {
        return getProcessor(clazz);
    }

    public static <T> T getApi(Class<T> clazz) {
        return getProcessor(clazz);
    }

    public static <T> T getService(Class<T> clazz) {
        return getProcessor(clazz);
    }
}
