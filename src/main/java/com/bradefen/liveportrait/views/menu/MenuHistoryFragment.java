/*
 * Menu screen listing the saved history. Once the view is created it either shows an empty message
 * or sets up a vertical RecyclerView with dividers. The adapter reads HistoryManager's list
 * directly on every count and bind, so rows reflect the live list rather than a copy. Each row
 * shows the entry's button image, a short date and the title, and passes the entry's button to
 * OSManager.clickButton when tapped.
 */
package com.bradefen.liveportrait.views.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.control.OSManager;
import com.bradefen.liveportrait.control.history.HistoryEntry;
import com.bradefen.liveportrait.control.history.HistoryManager;
import com.bradefen.liveportrait.control.mediainfo.ButtonImageCache;

import java.text.DateFormat;

public class MenuHistoryFragment extends BaseMenuFragment {

  @BindView(R.id.empty) TextView empty;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu_history, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    // Emptiness is checked once per view creation, so entries added while the screen is open do
    // not switch it to the list.
    if (HistoryManager.INSTANCE.getHistory().isEmpty()) {

      empty.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);

    } else {

      empty.setVisibility(View.GONE);

      LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);

      recyclerView.setLayoutManager(layoutManager);

      // The divider takes the layout manager's orientation so it draws between vertical rows, and
      // bg_divider replaces the default drawable.
      DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
      itemDecor.setDrawable(getResources().getDrawable(R.drawable.bg_divider));
      recyclerView.addItemDecoration(itemDecor);

      recyclerView.setAdapter(new Adapter());

    }

  }

  /**
   * Holds no data; positions index straight into HistoryManager's list, so that list must not
   * change without the adapter being notified.
   */
  private class Adapter extends RecyclerView.Adapter<ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu_history_entry, parent, false);

      return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

      final HistoryEntry entry = HistoryManager.INSTANCE.getHistory().get(position);

      // The icon is cleared first, so on failure the row shows none, and a late image for a row since
      // bound to another entry is dropped.
      holder.icon.setImageBitmap(null);
      ButtonImageCache.INSTANCE.getButtonImage(entry.button, bitmap -> {
        if (holder.getBindingAdapterPosition() == position)
          holder.icon.setImageBitmap(bitmap);
      }, () -> {});

      // SHORT style in the device's default locale, for example a numeric day, month and year.
      holder.date.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(entry.date));
      holder.title.setText(entry.title);

      // The listener is replaced on every bind, so a recycled row always acts on the entry it
      // currently shows.
      holder.itemView.setOnClickListener(view -> OSManager.INSTANCE.clickButton(holder.itemView.getContext(), entry.button));

    }

    @Override
    public int getItemCount() {

      return HistoryManager.INSTANCE.getHistory().size();

    }

  }

  /**
   * Non-static inner class whose public fields are filled through ButterKnife.bind in the
   * constructor.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon) public ImageView icon;
    @BindView(R.id.date) public TextView date;
    @BindView(R.id.title) public TextView title;

    public ViewHolder(View view) {

      super(view);

      ButterKnife.bind(this, view);

    }

  }

}
