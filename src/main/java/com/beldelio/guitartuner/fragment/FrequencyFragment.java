/*
 * Listens to the microphone, estimates pitch, and shows the nearest note, its octave, its offset
 * in Hz, a tuning meter and a wave of recent pitches. One and a half seconds... no: 1.2 seconds
 * after onResume, dspStart(true) builds an audio dispatcher with a pitch processor and runs it on
 * its own thread. Each detected pitch is posted to the UI thread, where a filter on probability,
 * pitch jump, timing and repetition decides whether the views change. The fields from curTime down
 * to tempResult keep that filter's state between readings, and pause and teardown stop the
 * dispatcher so a later resume can start a fresh one.
 */
package com.beldelio.guitartuner.fragment;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldelio.guitartuner.AnalyticsApplication;
import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.Note;
import com.beldelio.guitartuner.utility.SoundUtility;
import com.beldelio.guitartuner.view.TuningMeterView;
import com.beldelio.guitartuner.view.WaveView;

public class FrequencyFragment extends BaseAnimationFragment {
	final String TAG = getClass().getSimpleName();

	@Bind(R.id.note)
	TextView noteView; // Displays the current note, A, A#, B, etc.

	@Bind(R.id.octave)
	TextView octaveView; // Displays the octave of the current note.

	@Bind(R.id.mhz)
	TextView mhzView; // Displays the offset in Hz from the target note.

	@Bind(R.id.tips)
	TextView tips;

	@Bind(R.id.wave)
	WaveView waveView;

	@Bind(R.id.tuningMeterView)
	TuningMeterView meterView;

	long curTime;
	long preTime;
	Note cur_note;
	int noteIndex;
	float currentPitch = 0.0f;
	float maxProb = 0.0f;

	AudioDispatcher dispatcher;

	/**
	 * Starting is skipped when a dispatcher already exists or the fragment is not attached and
	 * resumed, so the delayed start does nothing if the fragment paused meanwhile. Stopping
	 * assumes a dispatcher exists, which is why every caller checks for null first.
	 */
	private void dspStart (boolean isStart) {

		if (isStart) {
			if (dispatcher != null || isDetached() || isRemoving() || ! isAdded() || !isResumed())
				return;

			// One-element array used as an out parameter: SoundUtility fills in the sample rate of
			// the returned dispatcher, and the pitch processor is built with that same rate.
			int[] sampleRate = new int[1];
			dispatcher = SoundUtility.getMinSupportedSampleRate(sampleRate);

			PitchProcessor mPitchProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, sampleRate[0], 2048, new PitchDetectionHandler() {
				@Override
				public void handlePitch(PitchDetectionResult result, AudioEvent audioEvent) {
					if (!isAdded())
						return;

					// Kept per reading, so the runnable checks this buffer's values even when a
					// newer buffer arrives before it runs.
					final float pitchInHz = result.getPitch();
					final float intantProb = result.getProbability();

					final double instantRms = audioEvent.getRMS();

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							curTime = System.currentTimeMillis();

							try {

								// Readings at or below 0.80 never change the display. A pitch is
								// accepted only if it is at least as likely as maxProb and within
								// 20 Hz of the previous reading, so a 110 Hz reading followed by
								// 220 Hz is dropped. Capping maxProb keeps strong readings
								// passing: after a 0.97 reading maxProb is 0.92, so a 0.93 reading
								// is still accepted.
								if (intantProb > 0.80) {
									// we found a pitch!
									if (intantProb >= maxProb &&
											Math.abs(pitchInHz - currentPitch) < 20.0f) {
										// Cap the probability threshold at 0.92
										maxProb = (float) (intantProb > 0.92 ? 0.92 : intantProb);
										
										if (tips.getVisibility() == View.VISIBLE) {
											tips.setVisibility(View.INVISIBLE);
											meterView.setVisibility(View.VISIBLE);
										}
										setViewVisible(true);

										// The 30 ms gap is measured from preTime, which moves only
										// when a note is displayed, so readings in the 30 ms after
										// a display are not counted.
										if (curTime - preTime > 30L) {

											int newIndex =
													SoundUtility.findNoteIndexByPitch(pitchInHz);

											// Only show a note after it was detected several times in a row
											if (noteIndex == newIndex) {
			                      // After the index changes the count restarts at 0, so six more
			                      // matching readings, seven in all, are needed before the note
			                      // shows. It keeps rising while the note holds, so each later
			                      // matching reading updates the display.
			                      variantCounter++;
			                  } else {
			                      variantCounter = 0;
			                  }
												noteIndex = newIndex;

			                  if (variantCounter > 5) {
			                      cur_note = Note.values()[noteIndex];
			                      preTime = curTime;
			                      noteView.setText(cur_note.note.length() > 0 ? cur_note.note : "");

			                      if (cur_note.note.length() > 0) {
				                      octaveView.setText(String.format(getString(
						                      R.string.octave_value), cur_note.octave));
													// Offset is measured pitch minus the note's
													// frequency. Within 1 Hz either way shows Good!;
													// otherwise a positive offset gets an explicit plus
													// sign because the formatted number carries only a
													// minus, so 112 Hz against 110 Hz shows a plus
													// before the formatted 2.0.
													tempResult = pitchInHz - cur_note.getFrequency();
			                        if (Math.abs(tempResult) < 1) {
															mhzView.setTextColor(Color.YELLOW);
			                          mhzView.setText("Good!");
			                      } else if (tempResult > 0) {
															mhzView.setTextColor(Color.WHITE);
			                          mhzView.setText("+" + String.format(getString(R.string.mhz_value), tempResult));
			                      } else {
															mhzView.setTextColor(Color.WHITE);
				                        mhzView.setText(String.format(getString(R.string.mhz_value), tempResult));
			                      }
			                      meterView.setCurrentPitch(noteIndex, pitchInHz);
			                  }
			                }

										} // end if
									}
								} else {
									// A weak reading resets maxProb only when the buffer is also
									// quiet, so the next clear note can pass the probability check
									// even if it is less certain than the last one.
									if (instantRms < 0.01)
										maxProb = 0.0f; // reset
								}
							} catch (IllegalStateException ex) {
								// getString throws IllegalStateException when the fragment has
								// lost its activity between posting and running; that reading is
								// then dropped.
								ex.printStackTrace();
							}

							// Stored for every reading, accepted or not, because it is the
							// reference for the 20 Hz check and the value the wave view samples.
							currentPitch = pitchInHz;
						}
					});
				}
			});
			dispatcher.addAudioProcessor(mPitchProcessor);
			new Thread(dispatcher, "Audio Dispatcher").start();

		} else {
			dispatcher.stop();
			dispatcher = null;
		}
	}

	private void initViews() {
		waveView.prepare(50, 50, new WaveView.WaveViewListener() {
			@Override
			public WaveView.PitchNode offerItem() {
				return new WaveView.PitchNode(currentPitch);
			}
		});
		waveView.setZOrderOnTop(true);
		waveView.getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	private void setViewVisible(boolean visible) {
		if (visible) {
			noteView.setVisibility(View.VISIBLE);
			octaveView.setVisibility(View.VISIBLE);
			mhzView.setVisibility(View.VISIBLE);
		} else {
			noteView.setVisibility(View.INVISIBLE);
			octaveView.setVisibility(View.INVISIBLE);
			mhzView.setVisibility(View.INVISIBLE);
		}
	}

	private void showAlertDialog(int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msgId);
		builder.create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View view = inflater.inflate(R.layout.fragment_frequency, container, false);
	  ButterKnife.bind(this, view);
		initViews();
		((AnalyticsApplication) getActivity().getApplication()).logFirebassScreen(getClass().getSimpleName());
	  return view;
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
		if (dispatcher!=null) {
			try {
				dspStart(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (dispatcher!=null) {
			try {
				dspStart(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		try {
			if (dispatcher != null)
				dspStart(false);
			waveView.stop();
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog(R.string.error_mic);
		}
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Start listening after a short delay
		new CountDownTimer(1200, 1200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				// Interval equals the total, so only onFinish does work, once. A microphone
				// failure shows the error_mic dialog.
				try {
					dspStart(true);
					// Like the dispatcher, the wave starts only on a resumed fragment, or its
					// thread would run on after the fragment is gone.
					if (isResumed())
						waveView.start();
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog(R.string.error_mic);
				}
			}
		}.start();
	}

	int variantCounter = 0;
	float tempResult = 0.0f;

	@Override
	public void preTransition() {
		waveView.stop();
	}
}
