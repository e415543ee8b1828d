package com.solveren.bean;

public class Consignee {
}
