/*
 * Holds one task entry as five string fields: status, title, id, profile and creation time. Each
 * field has a getter and setter that store and return the value unchanged, with no checks, so a
 * field stays null until it is set.
 */
package com.alvatix.HeFeiGongAn.bean;

public class LogicProfilesTaskListBean {
	
	String TaskStatus,TaskTitle,TaskId,TaskProfile,CreateTime;


	public String getTaskStatus() {
		return TaskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		TaskStatus = taskStatus;
	}

	public String getTaskTitle() {
		return TaskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}


	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public String getTaskProfile() {
		return TaskProfile;
	}

	public void setTaskProfile(String taskProfile) {
		TaskProfile = taskProfile;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
