/*
 * A list filter keeps a row when match returns true for the typed text.
 */
package norratix.groups_only.interfaces;

/**
 * A row that the lists' search box can filter.
 */
public interface Searchable
{
	public boolean match(String pattern);
}
