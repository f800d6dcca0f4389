/*
 * Adds no members, so it parses exactly like CurrDictsNode, with title, uuid and value.
 */
package cn.elnora.hbzw.szhr.data;

public class LegalTypeItem extends CurrDictsNode {
}
