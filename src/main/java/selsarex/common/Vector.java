package selsarex.common;

import java.util.Collection;

/**
   The Vector that the whole program keeps its lists in.
 */
public class Vector extends java.util.Vector
{
  /**
     Creates an empty Vector.
   */
  public Vector()
  {
    super();
  }


  /**
     Creates a Vector holding the elements of c, in c's order.
   */
  public Vector(Collection c)
  {
    super(c);
  }
}
