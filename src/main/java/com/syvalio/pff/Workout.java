/*
 * Holds one exercise's id, name, video length, image names and image descriptions, and derives its
 * video and audio resource names from a shared suffix. The two constructors differ only in extra
 * audio substitutions. Static helpers collect the names of an array of workouts and add up their
 * lengths.
 */
package com.syvalio.pff;

public class Workout {

	private int eid;
	private String ename;
	private String video;
	private String audio;
	private String[] images;
	private String[] imgdesc;
	private int vdlength;

	public Workout(int id, String name, String res, int len,
			String[] img, String[] desc) {
		eid = id;
		ename = name;
		// A suffix of "none" leaves video and audio null. Otherwise both names share the suffix;
		// for example "3" gives "vd_3" and "mu_3", while "9b" gives "vd_9b" with audio "mu_9".
		if (!"none".equals(res)) {
			video = "vd_" + res;
			audio = "mu_" + res;
			if (audio.equals("mu_9b")) {
				audio = "mu_9";
			}
		}
		images = img;
		imgdesc = desc;
		vdlength = len;
	}
        // Same as above, but exercises 5 and 6 use their alternate audio tracks
	public Workout(int id, String name, String res, int len,
			String[] img, String[] desc, Boolean isMovingOn) {
		eid = id;
		ename = name;
		if (!"none".equals(res)) {
			video = "vd_" + res;
			audio = "mu_" + res;
			if (audio.equals("mu_9b")) {
				audio = "mu_9";
			}
                        // The checks run in order, so "5" gives audio "mu_5m" while the video
                        // stays "vd_5"; a "9b" suffix becomes "mu_9" first, which neither later
                        // check matches.
                        if (audio.equals("mu_5")) {
				audio = "mu_5m";
			}
                        if (audio.equals("mu_6")) {
				audio = "mu_6m";
			}
		}
                
		images = img;
		imgdesc = desc;
		vdlength = len;
	}

	public int getID() {
		return eid;
	}

	public String getName() {
		return ename;
	}

	public String getVideo() {
		return video;
	}

	public String getAudio() {
		return audio;
	}

	public String[] getImages() {
		return images;
	}

	public String[] getImageDescriptions() {
		return imgdesc;
	}

	public int getImagesLength() {
		return images.length;
	}

	public int getLength() {
		return vdlength;
	}

	/**
	 * Names come out in array order; an empty array gives an empty result.
	 */
	public static String[] getAllNames(Workout[] work) {
		String[] names = new String[work.length];
		for (int i = 0; i < work.length; i++) {
			names[i] = work[i].ename;
		}
		return names;
	}

	/**
	 * Adds up each vdlength; for example, lengths 30 and 45 give 75, and an empty array gives 0.
	 */
	public static int getTotalTime(Workout[] work) {
		int time = 0;
		for (int i = 0; i < work.length; i++) {
			time += work[i].vdlength;
		}
		return time;
	}

}
