/*
 * Builds the navigation action from the notifications screen to the sender-messages screen,
 * carrying one required string, initialMessageId. The static factory passes the string to a
 * private constructor, which rejects null and stores it in the arguments map. getArguments copies
 * it into a Bundle, and getActionId names the graph action. Those two values are what
 * NavDirections hands to navigation.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class AppNotificationsFragmentDirections {
    public static ActionAppNotificationsFragmentToSenderMessgesFragment actionAppNotificationsFragmentToSenderMessgesFragment(String str) {
        return new ActionAppNotificationsFragmentToSenderMessgesFragment(str);
    }

    public static class ActionAppNotificationsFragmentToSenderMessgesFragment implements NavDirections {
        public final HashMap arguments;

        /**
         * Private, so the static factory is the only way to build this action from outside the
         * outer class.
         */
        private ActionAppNotificationsFragmentToSenderMessgesFragment(String str) {
            this.arguments = new HashMap();
            if (str != null) {
                this.arguments.put("initialMessageId", str);
                return;
            }
            throw new IllegalArgumentException("Argument \"initialMessageId\" is marked as non-null but was passed a null value.");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key is set by the constructor, so in practice the Bundle always carries
            // initialMessageId.
            if (this.arguments.containsKey("initialMessageId")) {
                bundle.putString("initialMessageId", (String) this.arguments.get("initialMessageId"));
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_appNotificationsFragment_to_senderMessgesFragment;
        }

        public String getInitialMessageId() {
            return (String) this.arguments.get("initialMessageId");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || ActionAppNotificationsFragmentToSenderMessgesFragment.class != obj.getClass()) {
                return false;
            }
            ActionAppNotificationsFragmentToSenderMessgesFragment actionAppNotificationsFragmentToSenderMessgesFragment = (ActionAppNotificationsFragmentToSenderMessgesFragment) obj;
            if (this.arguments.containsKey("initialMessageId") != actionAppNotificationsFragmentToSenderMessgesFragment.arguments.containsKey("initialMessageId")) {
                return false;
            }
            if (getInitialMessageId() != null) {
                if (!getInitialMessageId().equals(actionAppNotificationsFragmentToSenderMessgesFragment.getInitialMessageId())) {
                    return false;
                }
            } else if (actionAppNotificationsFragmentToSenderMessgesFragment.getInitialMessageId() != null) {
                return false;
            }
            return getActionId() == actionAppNotificationsFragmentToSenderMessgesFragment.getActionId();
        }

        @Override
        public int hashCode() {
            // For the id "a" (String hash 97): (97+31)*31 = 3968, and then the action id is added.
            return (((getInitialMessageId() != null ? getInitialMessageId().hashCode() : 0) + 31) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAppNotificationsFragmentToSenderMessgesFragment(actionId=" + getActionId() + "){initialMessageId=" + getInitialMessageId() + "}";
        }
    }
}
