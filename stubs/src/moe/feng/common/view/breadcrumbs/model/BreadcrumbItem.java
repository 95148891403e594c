// Stand-in for the breadcrumbs library's item (library not served): a crumb named by its first name.
package moe.feng.common.view.breadcrumbs.model;

import java.util.List;

public class BreadcrumbItem implements IBreadcrumbItem {

    private final List<String> items;

    public BreadcrumbItem(List<String> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return items.get(0);
    }
}
