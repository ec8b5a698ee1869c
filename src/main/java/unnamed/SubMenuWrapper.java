/*
 * Puts the SubMenu interface in front of a SubMenuDelegate by passing each call on to it. The base
 * class keeps the delegate in wrappedObject, and getSubMenu casts it back to this type. Setters
 * return this wrapper rather than the delegate's result, so chained calls stay on the wrapper.
 * getItem wraps the delegate's item through getMenuItemWrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {
    SubMenuWrapper(Context context, SubMenuDelegate subMenuDelegate) {
        super(context, subMenuDelegate);
    }

    /**
     * The cast only works because the constructor hands a SubMenuDelegate to the base class, which
     * holds it as wrappedObject.
     */
    public SubMenuDelegate getSubMenu() {
        return (SubMenuDelegate) this.wrappedObject;
    }

    /**
     * The delegate's return value is dropped, and the wrapper is returned for chaining.
     */
    @Override
    public SubMenu setHeaderTitle(int i) {
        getSubMenu().setHeaderTitle(i);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence charSequence) {
        getSubMenu().setHeaderTitle(charSequence);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int i) {
        getSubMenu().setHeaderIcon(i);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable drawable) {
        getSubMenu().setHeaderIcon(drawable);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        getSubMenu().setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        getSubMenu().clearHeader();
    }

    @Override
    public SubMenu setIcon(int i) {
        getSubMenu().setIcon(i);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable drawable) {
        getSubMenu().setIcon(drawable);
        return this;
    }

    /**
     * The delegate's raw item is wrapped by getMenuItemWrapper from the base class, so callers
     * never get the delegate's own item.
     */
    @Override
    public MenuItem getItem() {
        return getMenuItemWrapper(getSubMenu().getItem());
    }
}
