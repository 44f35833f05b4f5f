/*
 * Builds a set of 32 distinct, fixed event names on construction. They cover sessions, login and
 * sign-up, deep links, ad id changes, game progress, commerce, push and in-app message actions.
 * The set is a public, mutable HashSet, so callers can test a name with contains in constant
 * expected time. Each instance fills its own set.
 */
package io.selvedex.sdk.device;

import java.util.HashSet;

public final class PredefinedEventNames {

    public final HashSet<String> eventNames = new HashSet<>();


    public PredefinedEventNames() {
        // Adding a name that is already present leaves the set unchanged, so a repeated name here
        // would not change the count.
        eventNames.add("start_session");
        eventNames.add("end_session");
        eventNames.add("daily_first_open");
        eventNames.add("user_property_changed");
        eventNames.add("login");
        eventNames.add("logout");
        eventNames.add("deeplink_open");
        eventNames.add("adid_changed");
        eventNames.add("level_achieved");
        eventNames.add("tutorial_completed");
        eventNames.add("character_created");
        eventNames.add("stage_cleared");
        eventNames.add("sign_up");
        eventNames.add("use_credit");
        eventNames.add("app_update");
        eventNames.add("invite");
        eventNames.add("purchase");
        eventNames.add("refund");
        eventNames.add("add_to_cart");
        eventNames.add("add_to_wishlist");
        eventNames.add("product_view");
        eventNames.add("category_view");
        eventNames.add("review_order");
        eventNames.add("search");
        eventNames.add("share");
        eventNames.add("view_home");
        eventNames.add("list_view");
        eventNames.add("cart_view");
        eventNames.add("paymentinfo_added");
        eventNames.add("set_push");
        eventNames.add("open_push");
        eventNames.add("in_app_message_action");
    }
}
