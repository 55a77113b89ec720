/*
 * Prepares a picked video on a background thread. If the activity's auto-convert box is checked,
 * it asks EncodeService to re-encode the file to fit the requested size in megabytes; otherwise it
 * only checks the file size. It works with the activity through shared fields that other code
 * fills in while this thread polls them every 100 ms: duration, progress, result and sizeConfirm.
 * Status and errors go out through sendMessage codes. On success the final path, and whether it
 * was converted, go to sendVideo with a wake lock held.
 */
package app.wxVideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.PowerManager;

import com.pellavio.ffmpeggui.EncodeService;

import java.io.File;
import java.io.FileOutputStream;

final class ConvertThread extends Thread {//尝试转码并通知结束，这是耗时操作
	final mainAct activity;
	private final String inputPath;
	private final boolean autoConvert;
	private final int endTime;
	private final int startTime;
	private final String extraArgs;

	ConvertThread(mainAct activity, String inputPath, boolean autoConvert, int endTime, int startTime, String extraArgs) {
		this.activity = activity;
		this.inputPath = inputPath;
		this.autoConvert = autoConvert;
		this.endTime = endTime;
		this.startTime = startTime;
		this.extraArgs = extraArgs;
	}
	@Override
		public final void run() {
			//永不执行的占位代码
			guard: {
				if (System.currentTimeMillis() < -1L) {
					try {
						new File("");
						((FileOutputStream) null).close();
					} catch (Exception e) {
						try {
							((FileOutputStream) null).close();
							break guard;
						} catch (Exception e1) {
							break guard;
						}
					} catch (Error e) {
						try {
							((FileOutputStream) null).close();
							break guard;
						} catch (Exception e1) {
							break guard;
						}
					} catch (Throwable e) {
						try {
							((FileOutputStream) null).close();
						} catch (Exception e1) {}
						throw e;
					}
					try {
						((FileOutputStream) null).close();
					} catch (Exception e) {}
				}
			}
			String inp = inputPath;
			boolean conv = autoConvert;

			// The output name is unique per millisecond, and the same path is reused by the retry;
			// it is deleted after any failed attempt.
			String outp = activity.outDir + "/" + System.currentTimeMillis() + ".conv.mp4";
			try {
				if (activity.autoConvertBox.isChecked()) {
					// There are at most two attempts: the first scales the width down, and the
					// second drops the scale filter but keeps the other arguments.
					for (int run = 1; run <= 2; run++) {
						// These are reset before each attempt because the wait loop below ends
						// only when result becomes non-null.
						activity.progress = 0;//转码进度清零
						activity.result = null;
						//获取总时间长度
						activity.duration = -1;
						try {
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							mmr.setDataSource(inp);
							String tmp = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
							// Metadata gives milliseconds, and integer division keeps whole
							// seconds, so "61500" becomes 61.
							if (tmp != null && tmp.length() != 0) activity.duration = Integer.parseInt(tmp) / 1000;
							else activity.duration = -1;
						} catch (Exception e) {
							activity.duration = -1;
						}
						if (activity.duration < 0) {
							// Code 7 asks the UI for the duration when it could not be read; the
							// thread then waits until other code stores a positive value.
							activity.sendMessage(7, null);
							while (activity.duration <= 0) Thread.sleep(100);
						}
						//动态计算码率，尽量贴近文件大小，并允许填入压缩后大小
						int end = endTime;//秒
						// A start at or past duration minus one second is rejected before any
						// encoding.
						if (startTime > 0 && startTime >= (activity.duration-1)) {activity.sendMessage(4, "开始时间大于该视频的长度！请检查！");return;}//检查无效开始时间
						// -1 means no end was given; an end beyond the video is clamped to its
						// length.
						if (end == -1 || end > activity.duration) end = activity.duration;
						final int clipDuration = end - startTime;
						String sizeText = activity.sizeInput.getText().toString();
						if (sizeText == null || sizeText.length() == 0) sizeText = "1.00";//默认1M
						// Non-numeric size text makes parseDouble throw, which ends in the outer
						// catch with a generic failure message.
						double size = Double.parseDouble(sizeText);
						// Target megabits per second, with 0.032 left for the 32k audio. Example:
						// size 1.00 and a 20 s clip gives ((1/1.048576/20)*8 - 0.032)*0.9 ≈
						// 0.3145, sent as 314k. A zero-length clip divides to Infinity and is
						// capped at 2.0; a negative length falls below 0.01 and is rejected.
						double bitrate = (((size/1.024/1.024/clipDuration)*8 - 0.032) * 0.9);//目标码率，再乘0.9留安全
						if (bitrate > 2.0) bitrate = 2.0;//最多2000k
						if (bitrate < 0.01) {
							activity.sendMessage(4, "该视频难以压缩到" + sizeText + "M！请尝试截取更小的一段或增大压缩后大小！");
							return;
						}
						String scale = bitrate < 0.5 ? "384" : "512";//第一次转码根据情况选用
						String fps;
						String aBitrate;
						// The example 0.3145 keeps width 384, 24 fps and 32k audio; only under
						// 0.05 do the width, frame rate and audio rate all drop.
						if (bitrate < 0.05) {//调整帧率、音频比特率
							fps = "-r 15 ";
							aBitrate = "16";
							scale = "256";
						} else {
							fps = "-r 24 ";
							aBitrate = "32";
						}

						Intent intent = new Intent(activity, EncodeService.class);
						// For the example, the first attempt passes "-vf scale=384:-1 -b:v 314k -r
						// 24 -b:a 32k -ar 44100" followed directly by extraArgs, so a non-empty
						// extraArgs needs its own leading space.
						intent.putExtra("arguments", (run == 1 ? ("-vf scale=" + scale + ":-1 ") : "") + "-b:v "
								+ ((int) (bitrate * 1000)) + "k " +
								fps + "-b:a "
								+ aBitrate + "k -ar 44100" + extraArgs);
						intent.putExtra("file_in", inp);
						intent.putExtra("file_out", outp);
						PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
						// A new lock replaces the field on each attempt; after a first failure it
						// is released before the retry, and after success it stays held into
						// sendVideo.
						activity.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WxVideo");
						activity.wakeLock.acquire();
						activity.startService(intent);

						while (activity.result == null) {
							// Progress is multiplied by duration over clipDuration to show percent
							// of the clip: for a 60 s video clipped to 20 s, progress 10 shows
							// 30%. The clipDuration check avoids division by zero.
							if (activity.progress == 0 || clipDuration == 0) activity.sendMessage(2, "正在转码...");
							else activity.sendMessage(2, "正在转码: " + (activity.progress*activity.duration/clipDuration) + "%");
							Thread.sleep(100);
						}//等待转码结束，可能会结束于用户取消转码
						// Any result other than "done", including a user cancel, counts as
						// failure.
						final boolean success = activity.result.equals("done");
						File outFile = new File(outp);
						if (success && outFile.exists() && outFile.length() != 0) {//成功了
							// Only when the size was left at 1.00 (or empty) and the output still
							// reaches 1,000,000 bytes does the thread send code 5 and wait.
							// sizeConfirm 2 cancels, and any other value except 1 continues.
							if (sizeText.equals("1.00") && outFile.length() >= 1000000) {//文件仍超过1M，需要确认压缩后大小
								activity.sizeConfirm = 1; activity.sendMessage(5, null);//通知设置压缩后大小，等待
								while(activity.sizeConfirm == 1) Thread.sleep(100);
								if (activity.sizeConfirm == 2) {activity.sizeConfirm = 0; activity.sendMessage(4, "操作取消，请适当填小压缩后大小！(可以逐渐缩小尝试，如0.8、0.6、0.5)");return;}
							}
							activity.sendMessage(2, RootShell.status(""));
							//删除临时文件
							if (conv) {
								RootShell.deleteFile(inp);
							}
							// From here on, conv tells sendVideo that inp is a converted file.
							conv = true;
							inp = outp;
							break;//转码结束
						}
						//不成功
						if (conv) RootShell.deleteFile(inputPath);//如果已经转码过，删除原文件
						RootShell.deleteFile(outp);
						if (run == 1) {activity.wakeLock.release(); continue;}//第二次转码前释放第一次的唤醒锁
						else {activity.sendMessage(4, "视频转码失败！可能视频格式或编码方式不兼容！可以尝试取消勾选自动转码。");return;}
					}//for(1,2)
				} else {//如未勾选自动转码，检测文件大小
					// Without conversion, only files up to 50,000,000 bytes are accepted.
					if ((new File(inp)).length() > 50000000) {activity.sendMessage(4, "视频文件太大！请勾选转码！");return;}
					PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
					activity.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WxVideo");
					activity.wakeLock.acquire();
				}
				//存活到这里，conv来指示是否转码了
				activity.sendVideo(inp, conv);
			} catch (Exception e) {
				if (conv) RootShell.deleteFile(inputPath);//如果已经转码过，删除原文件
				RootShell.deleteFile(outp);
				activity.sendMessage(4, "操作失败！");
			}
		}
}
