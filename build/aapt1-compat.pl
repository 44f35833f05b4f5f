#!/usr/bin/perl
# Rewrites, in place, a copy of an AAR's res/ dir so that aapt1 (Debian's aapt) accepts what
# aapt2-built libraries contain. Usage: aapt1-compat.pl <res-dir>
use strict; use warnings;
use File::Find;
my $dir = shift or die "usage: $0 <res-dir>\n";
my @xml;
find(sub { push @xml, $File::Find::name if /\.xml$/ && -f $_ }, $dir);
sub slurp { local $/; open my $fh, '<', $_[0] or die "$_[0]: $!"; my $s = <$fh>; $s }
sub spit  { open my $fh, '>', $_[0] or die "$_[0]: $!"; print $fh $_[1]; close $fh }

# <macro name="x">value</macro> (aapt2 only): inline every @macro/x, then drop the macros
my %macro;
for my $f (grep { m{/values[^/]*/[^/]+\.xml$} } @xml) {
    my $s = slurp($f);
    while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2 }
}
for (1 .. 5) { for my $k (keys %macro) { $macro{$k} =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge } }

# aapt2 accepts @id/x before the @+id/x that defines it (even in another file); aapt1 doesn't:
# declare every id the library's XML names in one values file
my (%ids, %declared);
for my $f (@xml) {
    my $s = slurp($f);
    $ids{$1} = 1 while $s =~ m{(?<![\w:])\@\+?id/([\w.]+)}g;
    if ($f =~ m{/values/}) {
        $declared{$1} = 1 while $s =~ m{<(?:item\s+type="id"|id)\s+name="([^"]+)"}g;
        $declared{$1} = 1 while $s =~ m{<item\s+name="([^"]+)"\s+type="id"}g;
    }
}
my @new = grep { !$declared{$_} } sort keys %ids;
if (@new) {
    mkdir "$dir/values";
    spit("$dir/values/aapt1-compat-ids.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
        . join('', map { "    <item type=\"id\" name=\"$_\"/>\n" } @new) . "</resources>\n");
}

for my $f (@xml) {
    my $s = slurp($f); my $o = $s;
    if (%macro) {
        $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs;
        $s =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : die "$f: unknown macro $1\n"}ge;
    }
    if ($f =~ m{/values[^/]*/}) {
        $s =~ s{<id(\s[^>]*?)/>}{<item type="id"$1/>}g;                     # <id name="x"/>
        # <dimen name="x">30%</dimen>: aapt1 wants fractions declared as such
        $s =~ s{<dimen(\s+name="[^"]+")\s*>(\s*-?[\d.]+%p?\s*)</dimen>}{<item type="dimen"$1 format="fraction">$2</item>}g;
        $s =~ s{<id(\s[^>]*?)>(.*?)</id>}{<item type="id"$1>$2</item>}gs;
        # a framework attr re-declared with a format inside <declare-styleable>
        $s =~ s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")}{$1$2}g;
        $s =~ s{(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
    }
    spit($f, $s) if $s ne $o;
}
