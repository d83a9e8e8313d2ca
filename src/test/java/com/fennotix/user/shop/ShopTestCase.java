package com.fennotix.user.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.BusinessActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Helpers of the shop screens' tests. */
abstract class ShopTestCase extends AppTestCase {

    /** The shop screen as a shop list row opens it (S0001 is shop id 1). */
    static BusinessActivity openShop(String shopMdf, int id, String name) {
        // These extras match what a shop list row sends; the id in ExtraWebUrl must match ExtraID.
        Intent intent = new Intent().putExtra("DATA", shopMdf).putExtra("ExtraTitle", name)
                .putExtra("ExtraWebUrl", "http://admin.shop.example/app/shop/detail.do?id=" + id).putExtra("ExtraID", id);
        BusinessActivity shop = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
        // The screen fills its fields asynchronously, and a non-empty phone marks the shop detail
        // as loaded.
        await(() -> text(shop, R.id.business_tv_phone).length() > 0);
        return shop;
    }

    /** The activity screen as the shop screen's row opens it. */
    static BusinessActionActivity openActivity(String id) {
        Intent intent = new Intent().putExtra("DATA", id).putExtra("ExtraTitle", "蜀香火锅(南山店)");
        BusinessActionActivity action = Robolectric.buildActivity(BusinessActionActivity.class, intent).setup().get();
        // A non-empty title marks the activity detail as loaded.
        await(() -> text(action, R.id.business_action_tv_title).length() > 0);
        return action;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The "more" row at the end of an XListView. */
    static View footer(ListView list) {
        // The last adapter position, which counts header and footer rows, is the footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A private field of the app or of a stand-in SDK, which keep what they show to themselves. */
    static Object field(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so a field declared in a superclass is
        // found by walking up the chain.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // This is required to read private fields.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // The failure is turned into a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }
}
