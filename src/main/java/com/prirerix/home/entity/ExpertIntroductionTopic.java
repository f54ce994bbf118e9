package com.prirerix.home.entity;

import java.io.Serializable;

/**
 * 专家介绍页里专家回答过的话题（列表元素，随 ExpertAnswerList 一起序列化）
 */
public class ExpertIntroductionTopic implements Serializable {
}
