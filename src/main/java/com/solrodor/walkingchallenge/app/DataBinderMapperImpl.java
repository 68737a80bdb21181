/*
 * Maps layout resource ids to generated data-binding classes for four layouts. A layout id is
 * first translated into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * then checks the root view's tag before constructing the matching binding. getLayoutId maps a tag
 * back to a layout id, and convertBrIdToString turns binding variable ids into names.
 * collectDependencies adds the base-adapters mapper so the layouts it knows can be resolved as
 * well.
 */
package com.solrodor.walkingchallenge.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solrodor.walkingchallenge.app.databinding.ActivityPickAvatarBindingImpl;
import com.solrodor.walkingchallenge.app.databinding.EmailConnectFragmentBindingImpl;
import com.solrodor.walkingchallenge.app.databinding.FragmentDashboardBindingImpl;
import com.solrodor.walkingchallenge.app.databinding.UserProfileFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPICKAVATAR = 1;

  private static final int LAYOUT_EMAILCONNECTFRAGMENT = 2;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 3;

  private static final int LAYOUT_USERPROFILEFRAGMENT = 4;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not one of these four.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pick_avatar, LAYOUT_ACTIVITYPICKAVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_connect_fragment, LAYOUT_EMAILCONNECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_profile_fragment, LAYOUT_USERPROFILEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layout ids not in this mapper fall through to null, which leaves them to other mappers.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout and its variant. For example, a view inflated from
      // fragment_dashboard carries "layout/fragment_dashboard_0" and yields
      // FragmentDashboardBindingImpl; any other tag on that layout throws
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPICKAVATAR: {
          if("layout/activity_pick_avatar_0".equals(tag)) {
            return new ActivityPickAvatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pick_avatar is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILCONNECTFRAGMENT: {
          if("layout/email_connect_fragment_0".equals(tag)) {
            return new EmailConnectFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for email_connect_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARD: {
          if("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_USERPROFILEFRAGMENT: {
          if("layout/user_profile_fragment_0".equals(tag)) {
            return new UserProfileFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_profile_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: null or empty input gives null. The switch has no cases, so a known
    // layout with a tagged first view still returns null, while an untagged first view throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag or an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 ("_all") and 1 ("viewmodel") are known; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes: their static blocks run on first access, which builds each lookup table
   * only when it is needed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_pick_avatar_0", com.solrodor.walkingchallenge.app.R.layout.activity_pick_avatar);
      sKeys.put("layout/email_connect_fragment_0", com.solrodor.walkingchallenge.app.R.layout.email_connect_fragment);
      sKeys.put("layout/fragment_dashboard_0", com.solrodor.walkingchallenge.app.R.layout.fragment_dashboard);
      sKeys.put("layout/user_profile_fragment_0", com.solrodor.walkingchallenge.app.R.layout.user_profile_fragment);
    }
  }
}
