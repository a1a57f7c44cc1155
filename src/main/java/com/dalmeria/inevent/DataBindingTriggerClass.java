package com.dalmeria.inevent;

/*
Placeholder class
 */
public class DataBindingTriggerClass {

}
