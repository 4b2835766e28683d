/*
 * Lists the user-interface actions as enum constants and offers a name lookup that ignores letter
 * case.
 */
package com.miriria.gui;

public enum GuiPermission
{

	NEW_PAGE,
	DELETE_PAGE,
	DUPLICATE_PAGE,
	ROTATE_IMAGE,
	MOVE_PAGE,
	INVERT_IMAGE,
	
	ANNOTATE_IMAGE,

	DECRYPT_PAGE,

	CROP,
	ADJUST_BRIGHTNESS_CONTRAST,
	DESKEW_IMAGE,
	FILL_BLACK_BORDER,
	CROP_BLACK_BORDER,
	
	NEW_DOC,
	DELETE_DOC,
	DUPLICATE_DOC,
	MERGE_DOCS,
	NEW_FOLDER,
	DELETE_FOLDER,
	DUPLICATE_FOLDER,
	NEW_BATCH,
	DELETE_BATCH,
	EXPORT_BATCH,
	SEND_BATCH,
	CHANGE_THEME,
	OVERRIDE_JOB_SCAN_PROFILE, 
	OVERRIDE_JOB_SCAN_IMAGE_MODE, // Override job scan image mode
	OVERRIDE_JOB_SCAN_PAGE_MODE, // Override job scan page mode
	OVERRIDE_JOB_SCAN_RESOLUTION, // Override job scan resolution

	CHANGE_ACTIVE_SCAN_PROFILE,
	
	FIND_NODES,
	MERGE_FOLDERS;


	/**
	 * Scans the constants and returns the one whose name matches regardless of case, so "new_page"
	 * gives NEW_PAGE; null throws NullPointerException and an unknown name throws
	 * IllegalArgumentException.
	 */
	public static GuiPermission valueOfIgnoreCase(String actionName)
	{
		if (actionName == null) throw new NullPointerException("Name is null");
		for (GuiPermission ents : values())
		{
			if (ents.name().equalsIgnoreCase(actionName))
			{
				return ents;
			}
		}
		throw new IllegalArgumentException("No enum const " + actionName);
	}
	
	
}
