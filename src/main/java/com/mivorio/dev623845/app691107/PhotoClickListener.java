/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev623845.app691107;

public interface PhotoClickListener {
    void onItemClick(int position);
}
