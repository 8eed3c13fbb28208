// Stand-in for appcompat-v7's PopupMenu (appcompat-v7 is not served by the registries):
// the framework PopupMenu does all the work.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
