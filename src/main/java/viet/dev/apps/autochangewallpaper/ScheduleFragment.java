/*
 * Drives the wallpaper-change schedule screen, which has a global interval control, an on/off
 * switch and a list of per-time schedule items. The interval control has a type popup, a seek bar
 * and a value text, all resolved through findSelectedType, which caches the chosen ScheduleType.
 * Time, type and switch changes save to LiveWallpaperSettings, then call scheduleRefresh. That
 * posts RefreshRunnable after 100 ms, which runs onSaveClick to notify the activity. List items
 * come from ScheduleStore. Toggling one is saved by a background task through WallpaperRepository
 * and then written back into the adapter at the same position.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Màn quản lý lịch đổi wallpaper.
 */
public class ScheduleFragment extends BaseFragment2 {

	/**
	 * Set in onViewCreated. ScheduleAdapter's constructor and every handler read it, so none of
	 * them may run before the view is bound.
	 */
	public ScheduleBinding binding;
	public ScheduleAdapter adapter;

	/**
	 * The saved Bundle is stored under "EXTRA_SAVE_INSTANCE_STATE" only when it is non-null.
	 * Otherwise the fragment gets no arguments at all.
	 */
	public static ScheduleFragment newInstance(Bundle savedInstanceState) {
		ScheduleFragment newFragment = new ScheduleFragment();
		if (savedInstanceState != null) {
			Bundle args = new Bundle();
			args.putBundle("EXTRA_SAVE_INSTANCE_STATE", savedInstanceState);                    //Save dữ liệu tạm của Activity
			newFragment.setArguments(args);
		}
		return newFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		binding = ScheduleBinding.bind(view);

		//Sự kiện click cho button Add khi tạo view
		ActionClickListener clickListener = new ViewClickHandler(this);
		setOnClick(binding.addButton, clickListener);  //Button Add

		//Khởi tạo dialog và type loại time đổi wallpaper
		LiveWallpaperSettings preferMain = LiveWallpaperSettings.getInstance();
		ScheduleType st = findSelectedType();
		binding.typeText.setText(st.nameRes);      //Loại dạng time
		// The max is set before setProgress below because SeekBar clamps progress to the current
		// max. Setting progress first could cut a saved value down to the old range.
		binding.intervalSeekBar.setMax(st.getMaxProgress());     //Thanh trượt có tổng tối đa là bao nhiêu so với st

		//Thanh kéo set giá trị cho this.binding.intervalSeekBar.setProgress
		int timeSave = preferMain.getIntervalTime(false);
		int progress;
		//Nếu -1 time save chưa có, lấy giá trị mặc định của st
		if (timeSave == -1) {
			progress = st.getDefaultProgress();
		} else {
			//Đã có data thì lấy theo type với st set cho input setProgress của seekbar
			progress = st.toProgress(timeSave);
		}
		this.binding.intervalSeekBar.setProgress(progress);
		// Bar progress is an offset from the type's minimum. For example, min 1 and progress 4
		// show "5".
		this.binding.intervalText.setText(String.valueOf(progress + st.getMinValue()));    //Lấy giá trị của seekbar cộng với giá trị nhỏ nhất đưa vào input

		//Khi kéo thanh seekbar s thay đổi theo xử lý và onStopTrackingTouch để xử lý khi dừng kéo
		this.binding.intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				binding.intervalText.setText(String.valueOf(seekBar.getProgress() + findSelectedType().getMinValue())); //Ghi time vào input
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//Lưu dữ liệu seekbar khi ngừng trượt
				commitTime();
			}
		});

		//Button Time và type khi nhấn vào sẽ mở dialog set lại time
		setOnClick(binding.intervalText, new TimeClickHandler(this));
		setOnClick(binding.typeText, new TypeClickHandler(this));

		//Lấy dữ liệu cho checkBox
		boolean isEnable = preferMain.isAutoChangeEnabled();
		//Cho checkbox enable và set lại enable cho thanh trượt
		this.binding.enableSwitch.setChecked(isEnable);

		//enable set theo checkbox
		this.binding.intervalSeekBar.setEnabled(isEnable);
		this.binding.typeText.setEnabled(isEnable);
		this.binding.intervalText.setEnabled(isEnable);

		// Khi lựa chọn nút bật tắt của thanh trượt thực hiện save lại
		this.binding.enableSwitch.setOnCheckedChangeListener(new EnableSwitchHandler(this));

		//Khởi tạo dữ liệu schedule list
		this.binding.scheduleList.setLayoutManager(new LinearLayoutManager(activity));
		this.adapter = new ScheduleAdapter();
		this.binding.scheduleList.setAdapter(adapter);
		// When the store still has to load, the list stays empty until load calls reloadSchedules.
		// Otherwise the cached items are shown at once.
		if (ScheduleStore.getInstance().needsLoad()) {
			ScheduleStore.getInstance().load(activity, this::reloadSchedules);
		} else {
			this.adapter.setItems(ScheduleStore.getInstance().items);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_schedule;
	}

	public boolean hasBackButton() {
		return true;
	}

	/**
	 * Refills from ScheduleStore only when the adapter exists and shows no rows. A non-empty list
	 * is left as is.
	 */
	public void refreshIfEmpty() {
		try {
			if (adapter != null && adapter.getItemCount() <= 0) {
				adapter.setItems(ScheduleStore.getInstance().items);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback target for store loads and the schedule editor. It always replaces the adapter's
	 * rows with the store's current items.
	 */
	public void reloadSchedules() {
		try {
			if (adapter != null) {
				adapter.setItems(ScheduleStore.getInstance().items);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pending callbacks are removed so a queued RefreshRunnable cannot call onSaveClick after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		try {
			if (this.typePopup != null) {
				this.typePopup.destroy();
				this.typePopup = null;
			}

			if (this.seekDialog != null && this.seekDialog.isShowing()) {
				this.seekDialog.dismiss();
				this.seekDialog = null;
			}

			if (this.handler != null) {
				this.handler.removeCallbacksAndMessages(null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	
	public static void onAddClick(ScheduleFragment f, View v) {
		f.addSchedule();
	}

	/**
	 * Users without premium may add a schedule only while the list is empty. With one or more rows
	 * the limit dialog appears, and the editor opens only after onUnlocked. Either way, the editor
	 * reports back through reloadSchedules.
	 */
	public final void addSchedule() {
		try {
			if (!activity.isPremium() && adapter.getItemCount() != 0) {
				activity.showLimitDialog(R.string.title_limit,
						getString(activity.isPremiumOnly() ? R.string.msg_limit_schedule_only_premium
								: R.string.msg_limit_schedule), true, "AddSchedule",
						new UnlockCallback() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onUnlocked() {
								MainActivity mainActivity = ScheduleFragment.this.activity;
								ScheduleEditor.show(mainActivity, new ScheduleItem(mainActivity), ScheduleFragment.this::reloadSchedules);
							}
						});
				return;
			}
			ScheduleEditor.show(activity, new ScheduleItem(activity), this::reloadSchedules);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens when the fragment has no activity. The logged value joins the interval
	 * computed from the current bar offset with the type's log name.
	 */
	public static void onSaveClick(ScheduleFragment f) {
		try {
			if (f.activity != null) {
				f.activity.onScheduleChanged();

				ScheduleType selectedType = f.findSelectedType();
				String value = selectedType.toInterval(f.binding.intervalSeekBar.getProgress()) + selectedType.getLogName();
				Analytics.logEvent("ActSetting", true, false,
						new AnalyticsEvent("ActionsOk", value));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker works in displayed values, not offsets: its range is min to bar max plus min. For
	 * example, min 1 and max 59 give a 1–60 range starting at progress plus 1.
	 */
	public static void onTimeClick(ScheduleFragment f, View v) {
		try {
			ScheduleType selectedType = f.findSelectedType();
			int a = selectedType.getMinValue();
			int p = f.binding.intervalSeekBar.getProgress() + a;
			f.showTimePicker(p, f.activity.getString(selectedType.nameRes), a, f.binding.intervalSeekBar.getMax() + a, new SeekDialog.OnValueListener() {
				@Override
				public void result(int progress) {
					onTimeProgressChanged(f, progress);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picked value is turned back into an offset, e.g. 5 with min 1 becomes 4. Nothing is
	 * saved when the offset equals the bar's current progress, which avoids a redundant commit.
	 */
	public static void onTimeProgressChanged(ScheduleFragment f, int progress) {
		try {
			progress -= f.findSelectedType().getMinValue();
			if (progress != f.binding.intervalSeekBar.getProgress()) {
				f.binding.intervalSeekBar.setProgress(progress);
				f.commitTime();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * Thay đổi checkbox true false
	 * */
	public static void onEnabledChanged(ScheduleFragment f, CompoundButton buttonView, boolean isChecked) {
		// All three interval controls follow the switch, and the flag is saved before the delayed
		// refresh is queued, so onSaveClick sees the new state.
		try {
			f.binding.intervalSeekBar.setEnabled(isChecked);// seekBarEnable
			f.binding.typeText.setEnabled(isChecked);// typeEnable
			f.binding.intervalText.setEnabled(isChecked);// timeEnable
			LiveWallpaperSettings.getInstance().setAutoChangeEnabled(isChecked);// save checkbox enable
			f.scheduleRefresh();
			Analytics.logAction(isChecked ? "Enable wallpaper" : "Disable wallpaper");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * Nhấn button type để lựa chọn loại thời gian
	 * */
	public static void onTypeClick(ScheduleFragment f, View v) {
		f.showTypePicker();
	}

	/**
	 * Runs on the thread that created the fragment and is shared by scheduleRefresh and onDestroy.
	 */
	public Handler handler = new Handler();
	public Runnable refreshRunnable = new RefreshRunnable(this);
	public SeekDialog seekDialog;

	/**
	 * One SeekDialog is created lazily and reused for later picks.
	 */
	public final void showTimePicker(int progress, String title, int min, int max, SeekDialog.OnValueListener event) {
		try {
			if (this.seekDialog == null) {
				this.seekDialog = new SeekDialog(activity);
			}
			this.seekDialog.show(progress, title, min, max, event);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	* Áp dụng lịch sau khi thay đổi cài đặt
	* */
	private static class RefreshRunnable implements Runnable {
		final ScheduleFragment fragment;

		RefreshRunnable(ScheduleFragment f) {
			this.fragment = f;
		}

		@Override
		public void run() {
			onSaveClick(this.fragment);
		}
	} //end class RefreshRunnable

	/**
	 * Removing before posting debounces the refresh: several changes within 100 ms produce a
	 * single onSaveClick.
	 */
	public final void scheduleRefresh() {
		//Sau 100ms mới thực hiện refreshRunnable
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 100L);
	}

	/*
	* Lưu thời gian sau động chạm vào seekBar
	* */
	public final void commitTime() {
		// Saves the interval computed from the bar offset under the currently selected type, then
		// queues the shared refresh.
		try {
			ScheduleType st = findSelectedType();
			LiveWallpaperSettings.getInstance().setIntervalTime(st.toInterval(this.binding.intervalSeekBar.getProgress()));// save time
			scheduleRefresh();
			Analytics.logParam(new AnalyticsEvent("Actions", "TimeChange"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public TypePopup typePopup;
	/**
	 * Caches the type resolved from settings. It is null until findSelectedType finds a match and
	 * is replaced when the popup picks a new type.
	 */
	public ScheduleType selectedType = null;

	/*
	* Show menu chọn loại time
	* */
	public final void showTypePicker() {
		try {
			if (this.typePopup == null) {
				// The popup is built once and reused; onDestroy destroys it.
				this.typePopup = new TypePopup(activity, ScheduleTypes.TYPES, R.dimen.popup_type_time_w);
			}
			this.typePopup.showAt(this.binding.typeText, findSelectedType().id, new TypePopup.OnTypeSelectedListener() {
				@Override
				public void onTypeSelected(ScheduleType scheduleType) {
					try {
						ScheduleType stFound = findSelectedType();
						// Picking the already selected type does nothing, so nothing is saved,
						// logged or refreshed.
						if (stFound.id != scheduleType.id) {
							binding.typeText.setText(scheduleType.nameRes);                   //Text type save cho typeText
							// Type and its default interval are saved together, so the stored
							// interval always belongs to the stored type.
							LiveWallpaperSettings.getInstance().setTimeTypeAndInterval(scheduleType.id, scheduleType.getDefaultInterval());// save type and save progress
							selectedType = scheduleType;
							// Max before progress again, because the new type's default could
							// exceed the previous max and would be clamped.
							binding.intervalSeekBar.setMax(scheduleType.getMaxProgress());//set max for seekbar

							binding.intervalSeekBar.setProgress(scheduleType.getDefaultProgress());//set progress mặc định cho seekbar
							Analytics.logParam(new AnalyticsEvent("Actions", "TypeTime" + scheduleType.getLogName()));
							scheduleRefresh();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lấy loại time đang chọn
	 * return ScheduleType
	 */
	public final ScheduleType findSelectedType() {
		// When the saved type id matches no entry in ScheduleTypes.TYPES, the cache stays null.
		// DEFAULT_TYPE is then returned, and the lookup repeats on the next call.
		try {
			if (this.selectedType == null) {
				int type = LiveWallpaperSettings.getInstance().getTimeType();// Lấy loại time đã lưu
				for (final ScheduleType st : ScheduleTypes.TYPES) {
					if (type == st.id) {
						this.selectedType = st;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScheduleType found = this.selectedType;
		return found == null ? ScheduleTypes.DEFAULT_TYPE : found;
	}

	/**
	 * Holds its own list of schedule rows. Edits, toggles and removals update rows by adapter
	 * position.
	 */
	public class ScheduleAdapter extends BaseImageAdapter<ScheduleItem> {

		public ScheduleAdapter() {
			// Reads binding.scheduleList, so it must be built after binding is assigned in
			// onViewCreated.
			super(ScheduleFragment.this.activity, binding.scheduleList, false, false);
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ScheduleViewHolder result = new ScheduleViewHolder(ScheduleItemBinding
					.inflate(LayoutInflater.from(ScheduleFragment.this.activity), parent, false));

			// Listeners are attached once per holder and read getAdapterPosition when fired, so
			// they act on whatever row the recycled holder currently shows.
			ScheduleFragment.this.setOnClick(result.binding.content, v -> onItemClick(result, v));
			result.binding.enableSwitch.setOnCheckedChangeListener(
					(buttonView, isChecked) -> onItemToggle(result, buttonView, isChecked));

			return result;
		}

		public void onItemClick(ScheduleViewHolder root, View v) {
			try {
				ScheduleItem item = getItem(root.getAdapterPosition());
				// Non-premium items always open the editor. Premium items open it only when
				// checkLimit returns false.
				if (!item.isPremium() || !ScheduleFragment.this.activity.checkLimit(true, false,
						"ScheduleClick")) {
					ScheduleEditor.show(ScheduleFragment.this.activity, item.copy(), ScheduleFragment.this::reloadSchedules);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		public void onItemToggle(ScheduleViewHolder root, CompoundButton buttonView, boolean isChecked) {
			try {
				int position = root.getAdapterPosition();
				ScheduleItem cur = getItem(position);
				// The check skips calls where the switch already matches the item. bindItem's
				// setChecked fires this listener with the item's own state, and that must not
				// toggle it. A blocked switch-on is undone by rebinding the row to its stored
				// state.
				if (isChecked != cur.active) {
					if (isChecked && cur.isPremium() && ScheduleFragment.this.activity.checkLimit(true,
							false, "ScheduleSwA")) {
						//Bị chặn, vẽ lại trạng thái cũ
						notifyItemChanged(position);
					} else {
						toggleScheduleEnabled(position);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
			bindItem((ScheduleViewHolder) holder1, position);
		}

		/**
		 * Time is shown as hour and minute joined by a colon, each passed through padTwoDigits.
		 * Rows with a collection show its name and icon. Other rows show the next-wallpaper label.
		 */
		public void bindItem(ScheduleViewHolder holder, int position) {
			try {
				ScheduleItem schedule = getItem(position);

				String infoTimeLabel = WallpaperUtils.padTwoDigits(schedule.hour)
						+ ":" + WallpaperUtils.padTwoDigits(schedule.minute);
				holder.binding.timeText.setText(infoTimeLabel);

				int typeLabel = schedule.getLabelRes();
				holder.binding.repeatText.setText(typeLabel);

				if (schedule.hasCollection()) {
					holder.binding.actionIcon.setVisibility(View.VISIBLE);
					holder.binding.actionText.setText(schedule.albumNameOrUrl);
				} else {
					holder.binding.actionIcon.setVisibility(View.GONE);
					holder.binding.actionText.setText(R.string.lbl_action_next_wp);
				}

				//CheckBox
				holder.binding.timeText.setEnabled(schedule.active);
				holder.binding.repeatText.setEnabled(schedule.active);
				holder.binding.actionIcon.setEnabled(schedule.active);
				holder.binding.actionText.setEnabled(schedule.active);
				holder.binding.enableSwitch.setChecked(schedule.active);
				// Only the last row shows the bottom spacer, so the spacer comes after the final
				// item.
				if (position == getItemCount() - 1) {
					holder.binding.bottomSpace.setVisibility(View.VISIBLE);
				} else {
					holder.binding.bottomSpace.setVisibility(View.GONE);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		public void removeById(int id) {
			try {
				// The index is not advanced after a removal because the next row shifts into slot
				// i. For example, with albumIds [5, 5, 7] and id 5, both 5s are removed at index 0
				// and 7 is kept. Rows without a collection are never removed.
				for (int i = 0; i < this.items.size(); ) {
					ScheduleItem schedule = this.items.get(i);
					if (schedule.hasCollection() && schedule.albumId == id) {
						this.items.remove(i);
						this.notifyItemRemoved(i);
						//Không cần tăng i khi this.items.remove(i);
					} else {
						i++;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		/**
		 * Replaces one row and redraws only that position.
		 */
		public void replaceAt(ScheduleItem schedule, int position) {
			try {
				this.items.set(position, schedule);
				this.notifyItemChanged(position);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}


		public void setItems(ArrayList<ScheduleItem> lsNew) {
			try {
				if (lsNew == null || lsNew.isEmpty()) {
					this.items = new ArrayList<>();
				} else {
					// A new ArrayList is built from the given one, so later changes to the
					// adapter's list do not resize the store's list.
					this.items = new ArrayList<>(lsNew);
				}

				this.notifyDataSetChanged();

				// The empty view shows exactly when the adapter has no rows, including a null
				// input.
				binding.emptyView.setVisibility(this.getItemCount() > 0
						? View.GONE : View.VISIBLE);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Update status enable or disable an schedule
	 */
	public final void toggleScheduleEnabled(final int position) {
		// The loading indicator is shown before the task starts and hidden in onPostExecute on
		// both success and failure, or in the catch if launching the task fails.
		try {
			showLoading(getString(R.string.msg_loading), false);

			//Save async with BackgroundTask class
			this.runTask(new AsyncTaskBase<ScheduleItem>() {
				@Override
				public ScheduleItem doInBackground() {
					try {
						//Change status enable or disable
						ScheduleItem cur = adapter.getItem(position).copy();
						cur.active = !cur.active;
						// Next load is requested only when the item is being switched on and
						// isDueNow holds. Switching off never requests it.
						boolean nextLoadNow = cur.active && cur.isDueNow();	// cập nhật lịch load ảnh tiếp theo

						WallpaperRepository.getInstance();
						long id = WallpaperRepository.ScheduleDao.updateActive(ScheduleFragment.this.activity, cur, nextLoadNow);
						// Store and analytics are updated only when the database call returns a
						// positive id. Any other result returns null.
						if (id > 0L) {
							ScheduleStore.getInstance().update(cur, position, id);
							Analytics.logEvent("EditSchedule", true, false,
									new AnalyticsEvent("OtherActions", cur.toLogString(false, true)));
							return cur;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return null;
				}

				//Cập nhật item trên list
				@Override
				public void onPostExecute(ScheduleItem cur) {
					try {
						// A null result redraws the row from the adapter's unchanged item, which
						// resets the switch to its old state.
						if (cur != null && adapter != null) {
							adapter.replaceAt(cur, position);
						} else if (adapter != null) {
							adapter.notifyItemChanged(position);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					hideLoading();
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			hideLoading();
		}
	}

	/**
	 * Xoá khỏi list các schedule gắn với id
	 */
	public void removeSchedule(int position) {
		// The argument is passed to removeById as the album id to match, not used as a row index.
		try {
			if (adapter != null) {
				adapter.removeById(position);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * ViewClickHandler, TimeClickHandler, TypeClickHandler and EnableSwitchHandler each keep the
	 * fragment and forward their event to the matching static handler.
	 */
	private static class ViewClickHandler implements ActionClickListener {
		final ScheduleFragment fragment;

		ViewClickHandler(ScheduleFragment frag) {
			this.fragment = frag;
		}

		@Override
		public void onClick(View v) {
			onAddClick(fragment, v);
		}

	}

	private static class TimeClickHandler implements ActionClickListener {
		final ScheduleFragment fragment;

		TimeClickHandler(ScheduleFragment frag) {
			this.fragment = frag;
		}

		@Override
		public void onClick(View v) {
			onTimeClick(fragment, v);
		}
	}

	private static class TypeClickHandler implements ActionClickListener {
		final ScheduleFragment fragment;

		TypeClickHandler(ScheduleFragment frag) {
			this.fragment = frag;
		}

		@Override
		public void onClick(View v) {
			onTypeClick(fragment, v);
		}
	}

	private static class EnableSwitchHandler implements CompoundButton.OnCheckedChangeListener {
		final ScheduleFragment fragment;

		EnableSwitchHandler(ScheduleFragment frag) {
			this.fragment = frag;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			onEnabledChanged(fragment, buttonView, isChecked);
		}
	}
}
