/*
 * Keeps the app's launcher badge in step with a count stored under preference name "badge", key
 * "BadgeCount", driven by Cordova calls. "setBadgeCount" reads its first argument either as an
 * absolute count or as a "+n"/"-n" change to the stored value. Each branch saves the new count
 * first and then shows it through ShortcutBadger, removing the badge at zero. "getBadgeCount"
 * reads the stored string back, and "removeBadgeCount" clears only the badge.
 */
package com.ixvovik.v3.plugins.badge;

import com.ixvovik.Util.Util;
import com.umeng.socialize.utils.Log;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BadgePlugin extends CordovaPlugin {

    public String badgeCount = null; //获取到的要显示的徽标数量
    private final String TAG = "BadgeUtil";

    /**
     * @param action 要执行的特定方法的名称
     * @param args 第一个元素为徽标数量，可带"+"或"-"前缀，如 ["5"], ["+1"], ["-1"]
     * @param callbackContext 回调函数对象的实例.
     * @return 始终返回 true.
     * @throws JSONException 如果一个问题发生时，并应"throw"
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Action names match case-insensitively, and the three checks are separate ifs, so an
        // unknown action falls through to return true without calling back.
        if(action.equalsIgnoreCase("setBadgeCount")) {
            badgeCount = args.getString(0);


            Util util = new Util();
            //以下为处理badgeCount前面为+或者-时的操作
            if("+".equals(badgeCount.substring(0,1))){
                Log.i(TAG,"+" + badgeCount); //log
                // The stored string is parsed as an int below, so it has to hold a plain number
                // such as "3".
                String nowBadgeCount = util.getDataFromSP(cordova.getActivity(),"badge","BadgeCount");
                // Only the text after "+" is tested, so "+2" passes, while "+" or "+-2" leave the
                // count unchanged and send no callback.
                if(isDigit(badgeCount.substring(1))){
                    int json_badgeCount = Integer.parseInt(badgeCount.substring(1));
                    // With "3" stored and argument "+2" this gives 5, which is saved and then
                    // shown.
                    json_badgeCount = Integer.parseInt(nowBadgeCount) + json_badgeCount;

                    util.saveDataToSP(cordova.getActivity(),"badge","BadgeCount",String.valueOf(json_badgeCount));
                    ShortcutBadger.applyCount(cordova.getActivity(), json_badgeCount); //set the new badge count

                }
            }else if("-".equals(badgeCount.substring(0,1))) {
                Log.i(TAG,"-" + badgeCount);

                String nowBadgeCount = util.getDataFromSP(cordova.getActivity(), "badge", "BadgeCount");
                if(isDigit(badgeCount.substring(1))){
                    // The whole string is parsed with its sign, so "-5" becomes -5 and adding it
                    // subtracts; with "3" stored the sum is -2.
                    int json_badgeCount = Integer.parseInt(badgeCount);
                    json_badgeCount = Integer.parseInt(nowBadgeCount) + json_badgeCount;
                    // A result at or below zero is stored as "0" and the badge is removed, so a
                    // negative number is never shown.
                    if(json_badgeCount <= 0){
                        util.saveDataToSP(cordova.getActivity(),"badge","BadgeCount","0");
                        ShortcutBadger.removeCount(cordova.getActivity()); //remove the badge
                    }else{
                        util.saveDataToSP(cordova.getActivity(),"badge","BadgeCount",String.valueOf(json_badgeCount));
                        ShortcutBadger.applyCount(cordova.getActivity(), json_badgeCount); //set the new badge count
                    }
                }
            }else{
                // An unsigned value replaces the stored count outright; a string such as "5a" is
                // ignored.
                if (isDigit(badgeCount)) {
                    Log.i(TAG, badgeCount); //log
                    int json_badgeCount = Integer.parseInt(badgeCount);
                    if (json_badgeCount == 0) {
                        util.saveDataToSP(cordova.getActivity(), "badge", "BadgeCount", "0");
                        ShortcutBadger.removeCount(cordova.getActivity());//remove the badge,json_badgeCount等于0移除数量
                    } else {
                        json_badgeCount = Integer.parseInt(badgeCount);
                        util.saveDataToSP(cordova.getActivity(),"badge","BadgeCount",String.valueOf(json_badgeCount));
                        ShortcutBadger.applyCount(cordova.getActivity(), json_badgeCount); //set the new badge count
                    }
                }
            }
        }

        if(action.equalsIgnoreCase("removeBadgeCount")){
            // Only the badge is removed; the stored "BadgeCount" keeps its old value, so a later
            // "+1" adds to that value.
            ShortcutBadger.removeCount(cordova.getActivity()); //remove the badge
        }

        if(action.equalsIgnoreCase("getBadgeCount")){
            Util util = new Util();
            String nowBadgeCount = util.getDataFromSP(cordova.getActivity(),"badge","BadgeCount");
            // An empty stored value is reported through the error callback with the text "0".
            if("".equalsIgnoreCase(nowBadgeCount)){
                callbackContext.error("0");

            }else{
                callbackContext.success(nowBadgeCount);
            }
        }
        return true;
    }

    public boolean isDigit(String strNum) {
        // Accepts one or more ASCII digits and nothing else, so "12" passes while "-1", " 1" and
        // "1.5" fail. A digit string beyond int range still matches, and the later
        // Integer.parseInt then throws NumberFormatException.
        return strNum.matches("[0-9]{1,}");
    }

}
