// Stand-in for ChipsLayoutManager (com.beloo): picks the vertical gravity of an item inside its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {

    int getItemGravity(int position);
}
