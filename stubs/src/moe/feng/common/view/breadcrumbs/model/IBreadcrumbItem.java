// Stand-in for the breadcrumbs library's item type (library not served): a crumb shows its toString().
package moe.feng.common.view.breadcrumbs.model;

public interface IBreadcrumbItem {
}
