/*
 * Holds one male image record as three strings: a photo id, a URL and a task image path.
 */
package com.elnobex.phetam.persist;

public class MaleImages {

	String id_photo;
	String exe_url;
	String task_image_path;

	/**
	 * Argument order is id, URL, path; all are Strings, so a swapped call compiles and stores the
	 * wrong values.
	 */
	public MaleImages(String id_photo, String exe_url, String task_image_path)
	{
		super();
		this.id_photo = id_photo;
		this.exe_url = exe_url;
		this.task_image_path = task_image_path;
	}

	public String getTask_image_path()
	{
		return task_image_path;
	}

	public void setTask_image_path(String task_image_path)
	{
		this.task_image_path = task_image_path;
	}

	public String getId_photo()
	{
		return id_photo;
	}

	public void setId_photo(String id_photo)
	{
		this.id_photo = id_photo;
	}

	public String getExe_url()
	{
		return exe_url;
	}

	public void setExe_url(String exe_url)
	{
		this.exe_url = exe_url;
	}

}
