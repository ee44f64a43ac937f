/*
 * Joke record of id, author, content text and time, all filled through setters. The time is kept
 * as a String.
 */
package com.evdatix.wsbox.bean;

/**
 * 段子
 */
public class Joke {
	private int id;
	private String author;
	private String content;
	private String jokeTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJokeTime() {
		return jokeTime;
	}

	public void setJokeTime(String jokeTime) {
		this.jokeTime = jokeTime;
	}
}
