#!/usr/bin/perl
# Rewrites AAR resources (copied under ROOT) into what aapt v1 accepts.
# Usage: aapt1-compat.pl FW_API FRAMEWORK_APK ROOT
use strict; use warnings; use File::Find;
my ($fw_api, $framework, $root) = @ARGV;

# public android: attributes the framework apk knows
my %fw_attr;
open(my $d, '-|', 'aapt', 'dump', 'resources', $framework) or die;
while (<$d>) { $fw_attr{$1} = 1 if /spec resource 0x[0-9a-f]+ android:attr\/(\w+):/; }
close $d;

my @files;
find(sub { push @files, $File::Find::name if /\.xml$/ }, $root);

# 1st pass: <macro name="x">value</macro> (aapt2 only) -> remember, inline later
my %macro;
for my $f (grep { m{/values[^/]*/[^/]+$} } @files) {
  local $/; open(my $h, '<', $f) or die; my $s = <$h>; close $h;
  while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2; }
}
my $resolve; $resolve = sub { my $v = shift; my $n = 0;
  while ($v =~ s{\@macro/(\w+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}e) { last if ++$n > 20; } $v };
$macro{$_} = $resolve->($macro{$_}) for keys %macro;

my %dropped;
for my $f (@files) {
  local $/; open(my $h, '<', $f) or die; my $s = <$h>; close $h; my $o = $s;
  my $is_values = $f =~ m{/values[^/]*/[^/]+$};
  if ($is_values) {
    $s =~ s{<macro\s+name="[^"]+"\s*>.*?</macro>\s*}{}gs;                  # macros inlined below
    $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;      # <id/> is aapt2-only
    $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    # a percentage in <dimen> (aapt2 only) -> a dimen item of format fraction
    $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    # an android: attr in a declare-styleable must not carry a format for aapt v1
    $s =~ s{<attr\s+format="[^"]*"\s+name="(android:\w+)"}{<attr name="$1"}g;
    $s =~ s{<attr\s+name="(android:\w+)"\s+format="[^"]*"}{<attr name="$1"}g;
  }
  # aapt v1 wants an id created (@+id) before a plain @id reference to it: create it where referenced
  $s =~ s{="\@id/}{="\@+id/}g unless $is_values;
  # inline macro references
  $s =~ s{\@macro/(\w+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge;
  # android: attributes the framework apk doesn't know (newer API levels).
  # In a declare-styleable, keep the R field library code reads (Styleable_android_X) by declaring
  # a local attr named android_X instead; elsewhere drop them.
  if ($is_values && $s =~ /<declare-styleable/) {
    my %here;
    $s =~ s{<attr\s+name="android:(\w+)"\s*/>}{ $fw_attr{$1} ? $& : do { $dropped{$1}++; $here{$1} = 1; "<attr name=\"android_$1\"/>" } }ge;
    if (%here) {
      (my $dir = $f) =~ s{/[^/]+$}{};
      open(my $w, '>>', "$dir/aapt1_compat_attrs.xml") or die;
      print $w qq{<?xml version="1.0" encoding="utf-8"?>\n<resources>\n},
        (map { qq{  <attr name="android_$_" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n} } sort keys %here),
        "</resources>\n";
      close $w;
    }
  }
  $s =~ s{<item\s+name="android:(\w+)"\s*>.*?</item>\s*}{ $fw_attr{$1} ? $& : do { $dropped{$1}++; '' } }gse if $is_values;
  $s =~ s{\s+android:(\w+)="[^"]*"}{ $fw_attr{$1} || $1 =~ /^(id|name|layout_\w*)$/ ? $& : do { $dropped{$1}++; '' } }ge;
  if ($s ne $o) { open(my $w, '>', $f) or die; print $w $s; close $w; }
}
print STDERR "aapt1-compat: inlined " . scalar(keys %macro) . " macros"
  . (%dropped ? "; android attrs unknown to API $fw_api dropped: " . join(' ', map { "$_($dropped{$_})" } sort keys %dropped) : "")
  . "\n";
