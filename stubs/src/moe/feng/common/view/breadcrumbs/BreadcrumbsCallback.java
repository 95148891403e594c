// Stand-in for the breadcrumbs library's callback (library not served): the caller implements no members.
package moe.feng.common.view.breadcrumbs;

public interface BreadcrumbsCallback<T> {
}
