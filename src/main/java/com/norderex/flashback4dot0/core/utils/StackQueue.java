/*
 * Backs the Queue interface with a LinkedList whose head is both the insert end and the take end.
 * Size, isEmpty, clear and iterator pass straight through, while searching, bulk removal and array
 * conversion throw UnsupportedOperationException.
 */
package com.norderex.flashback4dot0.core.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/** Queue with LIFO order: elements are inserted and taken at the head. */
public final class StackQueue implements Queue {
   private final LinkedList items = new LinkedList();

   @Override
   public final boolean add(Object object) {
      this.items.add(0, object);
      return true;
   }

   /**
    * Pushes elements one by one, so the collection's last element ends up on top: adding [a, b, c]
    * makes poll return c first. Always returns true, even when nothing was added.
    */
   @Override
   public final boolean addAll(Collection collection) {
      Iterator i = collection.iterator();

      while(i.hasNext()) {
         this.items.add(0, i.next());
      }

      return true;
   }

   @Override
   public final void clear() {
      this.items.clear();
   }

   @Override
   public final boolean contains(Object object) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean containsAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean isEmpty() {
      return this.items.isEmpty();
   }

   /**
    * Walks from head to tail, so the newest element comes first.
    */
   @Override
   public final Iterator iterator() {
      return this.items.iterator();
   }

   @Override
   public final boolean remove(Object object) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean removeAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean retainAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final int size() {
      return this.items.size();
   }

   @Override
   public final Object[] toArray() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Object[] toArray(Object[] array) {
      throw new UnsupportedOperationException();
   }

   /**
    * Unlike peek, fails on an empty queue instead of returning null.
    */
   @Override
   public final Object element() {
      if(this.items.size() > 0) {
         return this.items.get(0);
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final boolean offer(Object object) {
      this.items.add(0, object);
      return true;
   }

   /**
    * Returns null on empty; since null elements can be pushed, a null result does not by itself
    * mean the queue is empty.
    */
   @Override
   public final Object peek() {
      return this.items.size() > 0?this.items.get(0):null;
   }

   /**
    * Class.cast lets null through, so an empty queue yields null; a head of another type throws
    * ClassCastException.
    */
   public final Object peekAs(Class clazz) {
      return clazz.cast(this.peek());
   }

   @Override
   public final Object poll() {
      return this.items.size() > 0?this.items.remove(0):null;
   }

   /**
    * The element is removed before the cast, so after a ClassCastException it is still gone from
    * the queue.
    */
   public final Object pollAs(Class clazz) {
      return clazz.cast(this.poll());
   }

   @Override
   public final Object remove() {
      if(this.items.size() > 0) {
         return this.items.remove(0);
      } else {
         throw new NoSuchElementException();
      }
   }
}
