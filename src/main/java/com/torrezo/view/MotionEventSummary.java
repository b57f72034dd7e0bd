/*
 * Captures one pointer of a MotionEvent (index, id, integer position and whether it went down, up
 * or moved). Static helpers build such snapshots and maintain lists of them keyed by pointer id.
 * Lists built or updated here are sorted by ascending pointer id through compareTo, so lookups by
 * id do not depend on the pointer index, which can change between events.
 */
package com.torrezo.view;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MotionEventSummary implements Comparable<MotionEventSummary> {

  @Override
  public String toString() {
    return "pointerId=" + pointerId + ", pointerIndex=" + pointerIndex + ", x=" + x + ", y="
        + y + ", status=" + status;

  }

  @Override
  public int compareTo(MotionEventSummary another) {
    return this.pointerId - another.pointerId;
  }

  private static final String TAG = MotionEventSummary.class.getSimpleName();

  public enum MouseEventStatus {
    DOWN, UP, MOVE
  };

  public final int pointerId;
  public final int pointerIndex;
  public final int x;
  public final int y;
  public final MouseEventStatus status;

  public MotionEventSummary(int pointerIndex, int pointerId, int x, int y, MouseEventStatus status) {
    this.pointerIndex = pointerIndex;
    this.pointerId = pointerId;
    this.x = x;
    this.y = y;
    this.status = status;
  }

  public static MotionEventSummary getByStatus(List<MotionEventSummary> events, MouseEventStatus status) {
    MotionEventSummary result = null;

    for (MotionEventSummary event : events) {
      if (event.status == status) {
        result = event;
        break;
      }
    }

    return result;
  }

  /**
   * Every pointer gets the same status, and the result is sorted by id: pointers at index 0 with
   * id 2 and at index 1 with id 0 come back as [id 0, id 2].
   */
  public static List<MotionEventSummary> getFromEvent(MotionEvent event, MouseEventStatus status) {
    final int pointerCount = event.getPointerCount();
    List<MotionEventSummary> events = new ArrayList<MotionEventSummary>(pointerCount);

    for (int pi = 0; pi < pointerCount; pi++) {
      final int pointerId = event.getPointerId(pi);
      final int x = (int) MotionEventCompat.getX(event, pi);
      final int y = (int) MotionEventCompat.getY(event, pi);

      events.add(new MotionEventSummary(pi, pointerId, x, y, status));
    }

    Collections.sort(events);

    return events;
  }

  /**
   * Takes only the pointer at the action index, which for a pointer down or up is the pointer that
   * went down or up.
   */
  public static MotionEventSummary getMainFromEvent(MotionEvent event, MouseEventStatus status) {
    final int pi = MotionEventCompat.getActionIndex(event);
    final int pointerId = MotionEventCompat.getPointerId(event, pi);
    final int x = (int) MotionEventCompat.getX(event, pi);
    final int y = (int) MotionEventCompat.getY(event, pi);

    return new MotionEventSummary(pi, pointerId, x, y, status);
  }

  /**
   * Returns Integer.MAX_VALUE when the id is absent, while getY returns Integer.MIN_VALUE, so a
   * caller must test for the sentinel that matches the axis.
   */
  public static int getX(List<MotionEventSummary> events, int pointerId) {
    int x = Integer.MAX_VALUE;

    for (MotionEventSummary event : events) {
      if (event.pointerId == pointerId) {
        x = event.x;
        break;
      }
    }

    return x;
  }

  public static int getY(List<MotionEventSummary> events, int pointerId) {
    int y = Integer.MIN_VALUE;

    for (MotionEventSummary event : events) {
      if (event.pointerId == pointerId) {
        y = event.y;
        break;
      }
    }

    return y;
  }

  /**
   * Only appends pointers whose id is not yet in previousEvents; an entry already present keeps
   * its old position and status.
   */
  public static void addOrUpdate(List<MotionEventSummary> previousEvents, List<MotionEventSummary> events) {
    for (MotionEventSummary event : events) {
      int index = -1;

      for (int i = 0; i < previousEvents.size(); i++) {
        if (event.pointerId == previousEvents.get(i).pointerId) {
          index = i;
          break;
        }
      }

      if (index == -1) {
        previousEvents.add(event);
      }
    }

    Collections.sort(previousEvents);
  }

  /**
   * Replaces the entry with the same id; an unknown id adds nothing. The re-sort restores id order
   * after the replacement.
   */
  public static void set(List<MotionEventSummary> previousEvents, MotionEventSummary event) {
    int index = -1;

    for (int i = 0; i < previousEvents.size(); i++)
      if (event.pointerId == previousEvents.get(i).pointerId) {
        index = i;
        break;
      }

    if (index != -1) {
      previousEvents.set(index, event);
    }

    Collections.sort(previousEvents);
  }

  /**
   * Removes at most one entry for each id in events; ids not present are ignored.
   */
  public static void remove(List<MotionEventSummary> previousEvents, List<MotionEventSummary> events) {
    for (MotionEventSummary event : events) {
      Iterator<MotionEventSummary> iterator = previousEvents.iterator();

      while (iterator.hasNext()) {
        MotionEventSummary prevEvent = iterator.next();
        if (event.pointerId == prevEvent.pointerId) {
          iterator.remove();
          break;
        }
      }
    }
  }

  public static void remove(List<MotionEventSummary> previousEvents, MotionEventSummary event) {
    Iterator<MotionEventSummary> iterator = previousEvents.iterator();

    while (iterator.hasNext()) {
      MotionEventSummary prevEvent = iterator.next();
      if (event.pointerId == prevEvent.pointerId) {
        iterator.remove();
        break;
      }
    }
  }
}
