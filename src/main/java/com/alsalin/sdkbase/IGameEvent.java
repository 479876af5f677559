/*
 * Event ids passed to dispatchGameEvent. Receivers compare them by string value, so the strings,
 * not the constant names, must stay fixed.
 */
package com.alsalin.sdkbase;

public interface IGameEvent {
    String ROLE_CREATE_COMPLETE = "role_create_complete";
    String TUTORIAL_COMPLETE = "tutorial_complete";
    String FIRST_BATTLE_COMPLETE = "first_battle_complete";
    String SECOND_BATTLE_COMPLETE = "second_battle_complete";
    String CHANGE_PUSH_STATE = "change_push_state";
    String CHANGE_SERVER = "change_server";
    /**
     * CafeHelper expects a JSON argument with a roleId key for this event.
     */
    String ROLE_LOGIN = "role_login";
    String ROLE_LOGIN_COMPLETE = "role_login_complete";
    String ROLE_LEVEL_UP = "role_level_up";
    /**
     * Its value differs from its name, so match on the constant.
     */
    String IN_APP_PURCHASE = "iap_and_google_pay";
    String BATTLE_FAILED = "battle_failed";
    String BATTLE_SUCCESS = "battle_success";
    String VIDEO_COMPLETE = "video_complete";
    String CONSUME_IMPORTANT_ITEM = "consume_important_item";
    String GAME_EXIT = "game_exit";
    String CLEAR_SDK = "clear_sdk";
    String OPEN_CHARGE_VIEW = "open_charge_view";
    String OPEN_USER_CENTER = "open_user_center";
}
