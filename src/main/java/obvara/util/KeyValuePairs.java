package obvara.util;

import java.util.Vector;

/**
 * Each element is a two-element Vector holding the key and then the value.
 */
public class KeyValuePairs extends Vector
{
  public KeyValuePairs()
  {
  	this(2);
  }

  public KeyValuePairs(int initialSize)
  {
    super(initialSize, 2);
  }

  /**
   * Always appends, even for an existing key, so duplicate keys can occur and get() sees only the
   * first.
   */
  public void put(Object key, Object value)
  {
  	// KEY-VALUE PAIR is stored as a Vector Object
		// CAVEAT This must create a new Vector for each new KEY otherwise
		//        when the Vector is overwritten (new VALUE has to be
		//        added) then all the other pairs will also be updated
		//        since they all point to the SAME Vector.
	  Vector kvp = new Vector(2);
	  kvp.addElement(key);
	  kvp.addElement(value);
    addElement(kvp);
  }

  /**
   * Keys match by equals(). Returns null when no pair matches.
   */
  public Object get(Object key)
  {
  	Object value = null;
  	for (int i = 0; i < size(); i++)
  	{
  		if (java.util.Objects.equals(((Vector)elementAt(i)).elementAt(0), key))
  		{
	  		value = ((Vector)elementAt(i)).elementAt(1);
	  		break;
  		}
  	}
  	return value;
  }

  /**
   * The index i counts pairs, not raw elements.
   */
  public Object getKey(int i)
  {
  	return getObject(i, 0);
  }

  public Object getValue(int i)
  {
  	return getObject(i, 1);
  }

  public void setValue(int i, Object value)
  {
  	setObject(i, 1, value);
  }

  private Object getObject(int i, int index)
  {
  	return ((Vector)elementAt(i)).elementAt(index);
  }

  private void setObject(int i, int index, Object value)
  {
  	((Vector)elementAt(i)).setElementAt(value, index);
  }

  public Object[] getKeys()
  {
  	return getObjects(0);
  }

  public Object[] getValues()
  {
  	return getObjects(1);
  }

  /**
   * Returns the keys or values in insertion order.
   */
  private Object[] getObjects(int index)
  {
  	Object[] objs = new Object[size()];
  	for (int i = 0; i < size(); i++)
  	{
  		objs[i] = ((Vector)elementAt(i)).elementAt(index);
  	}
  	return objs;
  }
}
