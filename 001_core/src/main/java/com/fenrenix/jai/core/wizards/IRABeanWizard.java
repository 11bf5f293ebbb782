package com.fenrenix.jai.core.wizards;

/**
 * A wizard that adds a resource adapter to a bean. SummaryPage reads the bean and the connection
 * values through it.
 */
public interface IRABeanWizard {
	public BeanListPage getBeanPage();
	public ConnectionInfoPage getConnectionPage();
}
